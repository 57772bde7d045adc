package com.mimevan.excelzl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.excelzl.app.activity.main.LaunchActivity;
import com.mimevan.excelzl.app.activity.main.MainActivity;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import callback.ResultCallback;

/**
 * Test support: starts the app, runs the main looper while background work (HTTP, tasks)
 * finishes, and reads what a screen shows.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper, letting delayed tasks due within the given time run.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds (at most 30 s of real time).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lets replies still on their way land (half a second of real time), as a user waits for a screen.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * The program's start: the splash loads the config, the user agrees, the main screen opens.
     */
    public static ActivityController<MainActivity> startApp() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        idleFor(600);
        waitFor(() -> latestDialog() != null);
        latestDialog().findViewById(R.id.btn_agree).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /**
     * Calls the app with a result callback and waits for its answer.
     */
    public static ApiResult await(Consumer<ResultCallback> call) {
        AtomicReference<ApiResult> result = new AtomicReference<>();
        call.accept(result::set);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * Waits until the screen, as the supplier describes it, shows all the texts.
     */
    public static void shows(Supplier<String> screen, String... texts) {
        try {
            waitFor(() -> {
                String shown = screen.get();
                for (String text : texts) {
                    if (!shown.contains(text)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("screen lacks " + String.join(", ", texts) + ":\n" + screen.get());
        }
    }

    /**
     * Waits until the activity's screen shows all the texts.
     */
    public static void shows(Activity activity, String... texts) {
        shows(() -> describe(activity.getWindow().getDecorView()), texts);
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The texts and controls under a view that are on screen, one per line, in drawing order.
     */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String kind = view instanceof EditText ? "input" : view instanceof CompoundButton ? "check"
                    : view.isClickable() ? "button" : "text";
            if (text != null && text.length() > 0) {
                out.append('[').append(kind).append("] ").append(text.toString().replace('\n', ' ')).append('\n');
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                out.append("[input] (").append(((EditText) view).getHint()).append(")\n");
            }
        } else if (view instanceof ImageView && view.isClickable()) {
            out.append("[image button]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
