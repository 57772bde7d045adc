package com.mimevan.excelzl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test support: runs the main looper while background work (HTTP, tasks) finishes, and reads what
 * a screen shows.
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
