/*
 * Holds the application, a MaxContext for direct API calls, and current, the controller of the
 * screen in front. openMyTab and next replace current. tap, press, pressIn, shows and screen all
 * act on whatever current holds, so a test must call openMyTab or next before them. Text lookups
 * try shown dialogs first, then the screen. Every tap is followed by idleFor(0) so that posted
 * work runs before the next check.
 */
package com.mimevan.excelzl.app.activity.main;

import static com.mimevan.excelzl.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.AuthManager;
import max.main.MaxContext;
import max.main.android.widget.tab.MTabBarLayout;

/**
 * Test support for the wallet screens: a signed-in user, the 我的 tab, the screens it opens and
 * what they show.
 */
public abstract class WalletFlow {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.start();
    }

    final Application app = RuntimeEnvironment.getApplication();
    final MaxContext max = new MaxContext(app);
    /**
     * Null until openMyTab or next sets it. JUnit makes a new instance for each test, so it starts
     * null every time.
     */
    ActivityController<? extends Activity> current;

    /** A new user (signed up with the invite code, if any); returns the account name. */
    String signUp(String invite) {
        // nanoTime makes each address distinct across calls and tests sharing the same server. The
        // password is passed twice, as the entry and its confirmation.
        String user = "w" + System.nanoTime() + "@example.com";
        ApiResult r = await(cb -> AuthManager.create(max).signUp(user, "secret123", "secret123", invite, cb));
        // The server's message becomes the failure text if sign-up is rejected.
        assertTrue(r.getMessage(), r.isSuccess());
        return user;
    }

    void signIn(String user) {
        assertTrue(await(cb -> AuthManager.create(max).signIn(user, "secret123", cb)).isSuccess());
    }

    /** The program's start up to the main screen, then the 我的 tab. */
    void openMyTab() {
        current = Screens.startApp();
        // Tab 5 is 我的, and the title view's grandparent is the tab cell that takes the click.
        MTabBarLayout tabs = current.get().findViewById(R.id.tab_bar_main);
        ((View) tabs.getTabLayout().getTitleView(5).getParent().getParent()).performClick();
        shows("学习币");
    }

    /** The screen that the app started last, brought up. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Class<T> type) {
        // Peeking waits without consuming. The get that follows takes the intent, and the class
        // name must match or the test fails.
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // current now drives the new screen. The previous controller is left as it was, not paused
        // or stopped.
        current = Robolectric.buildActivity(type, intent).setup();
        return (T) current.get();
    }

    void tap(int id) {
        current.get().findViewById(id).performClick();
        Screens.idleFor(0);
    }

    List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                // Inserting at the front reverses getShownDialogs' order, putting later entries
                // first, which press treats as the top.
                shown.add(0, d);
            }
        }
        return shown;
    }

    /** What the screen and its open dialogs show. */
    String screen() {
        // The screen's description comes first, followed by each showing dialog's, so a text found
        // anywhere in them counts as shown.
        StringBuilder out = new StringBuilder(Screens.describe(current.get().getWindow().getDecorView()));
        for (Dialog d : dialogs()) {
            out.append(Screens.describe(d.getWindow().getDecorView()));
        }
        return out.toString();
    }

    void shows(String... texts) {
        // Passed as a method reference so Screens.shows can read the screen again while it waits.
        Screens.shows(this::screen, texts);
    }

    void toast(String text) {
        // Only the latest toast is compared, so a matching toast that has since been replaced by
        // another does not count.
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the text (a button, a row) on the screen or in its top dialog. */
    void press(String text) {
        // Waits for the text to appear somewhere before choosing which root to click in.
        shows(text);
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) {
            roots.add(d.getWindow().getDecorView());
        }
        roots.add(current.get().getWindow().getDecorView());
        for (View root : roots) {
            View v = find(root, text);
            // Climbs from the matched label to the nearest clickable ancestor, stopping at the
            // root.
            while (v != null && !v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            // The first root holding the text gets the click. If none does, nothing is clicked and
            // the method returns without failing.
            if (v != null) {
                v.performClick();
                Screens.idleFor(0);
                return;
            }
        }
    }

    /** Taps the button of the list row that shows the text. */
    void pressIn(String row, String button) {
        shows(row);
        View v = find(current.get().getWindow().getDecorView(), row);
        // Climbs from the row label until an ancestor also contains the button text, which stops
        // at the row that holds both.
        while (find(v, button) == null) {
            v = (View) v.getParent();
        }
        find(v, button).performClick();
        Screens.idleFor(0);
    }

    static View find(View view, String text) {
        // A view that is invisible or gone is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Children are scanned from last to first, so when two children match, the later one
            // wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user's own record as the server has it now. */
    com.mimevan.excelzl.model.prop.UserModel serverUser() {
        // Reloads from the server first, so getUser reflects changes made there, such as credited
        // coins or a new VIP flag.
        assertTrue(await(cb -> AuthManager.create(max).loadUserInfo(cb)).isSuccess());
        return AuthManager.create(max).getUser();
    }
}
