/*
 * Robolectric tests drive LaunchActivity through a first start, a later start, a failed config
 * fetch, a back press and a refusal. Each test checks which activity is queued next, whether the
 * splash is finishing, and what consent is stored. Most tests enter through launch(), which builds
 * the activity, idles past its delayed config load, then waits until a dialog, a queued activity
 * or finishing appears. privacyKey() picks the property key that consent is checked under, from
 * the cached config or a built-in default.
 */
package com.mimevan.excelzl.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;
import com.mimevan.excelzl.app.dialog.main.AgreeUserPrivacyDialog;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.AppPropManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConstants;
import max.main.MaxContext;

/**
 * The start: config from the server, the privacy dialog on first start, and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Runs once before all tests, so the splash's config request has a server to reach.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.start();
    }

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Launches the splash and lets its delayed config load finish.
     */
    LaunchActivity launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Advances the looper clock 600 ms so the splash's delayed config load gets to run.
        Screens.idleFor(600);
        // Any one of three outcomes ends the wait: the privacy dialog on a first start, a queued
        // next activity on a later start, or the splash finishing after a refusal.
        Screens.waitFor(() -> Screens.latestDialog() != null || shadowOf(app()).peekNextStartedActivity() != null
                || launch.isFinishing());
        return launch;
    }

    String privacyKey() {
        String key = AppManager.getInstance(new MaxContext(app())).getCachedConfig().getPrivacyKey();
        // A null or blank key from the config falls back to the default literal, the same literal
        // the no-server test checks directly.
        return key == null || key.trim().isEmpty() ? "APP_PROP_AGREE_USER_PRIVACY_20231107" : key;
    }

    @Test
    public void firstStartAgreeStoresConsentAndOpensMain() {
        LaunchActivity launch = launch();
        Dialog dialog = Screens.latestDialog();
        assertTrue(dialog instanceof AgreeUserPrivacyDialog);
        // Until the user agrees, no next activity may be queued.
        assertNull(shadowOf(app()).peekNextStartedActivity());

        dialog.findViewById(R.id.btn_agree).performClick();
        Screens.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);

        // getNextStartedActivity removes the queued intent, so the later launch's check only sees
        // the start that the second splash made.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        AppPropManager props = AppPropManager.instance(new MaxContext(app()));
        assertTrue(props.getBoolProp(privacyKey()));
        // Agreeing also records a positive open time alongside the consent flag.
        assertTrue(props.getOpenTime() > 0);

        // a later start skips the dialog
        LaunchActivity again = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutTheServerConsentIsStillAskedUnderTheDefaultKey() {
        String base = AppConstants.fallbackBase;
        // Points the fallback base at a local address so the config request fails; the finally
        // block restores it so later tests reach the server again.
        AppConstants.fallbackBase = "http://127.0.0.1:9/";
        try {
            launch();
            Screens.latestDialog().findViewById(R.id.btn_agree).performClick();
            Screens.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        } finally {
            AppConstants.fallbackBase = base;
        }
        // With no cached config, consent must still land under the default key.
        assertNull(AppManager.getInstance(new MaxContext(app())).getCachedConfig());
        assertTrue(AppPropManager.instance(new MaxContext(app())).getBoolProp("APP_PROP_AGREE_USER_PRIVACY_20231107"));
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Sends a full down/up back-key pair before the delayed config load has run.
        launch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idles past the same 600 ms delay and settles, so any pending load would have fired and
        // shown a dialog or queued an activity.
        Screens.idleFor(600);
        Screens.settle();

        assertTrue(launch.isFinishing());
        assertNull(Screens.latestDialog());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void disagreeClosesTheAppWithoutConsent() {
        LaunchActivity launch = launch();
        Screens.latestDialog().findViewById(R.id.btn_no_agree).performClick();
        // Zero-length idle runs only the tasks the click has already posted.
        Screens.idleFor(0);

        assertTrue(launch.isFinishing());
        assertNull(shadowOf(app()).peekNextStartedActivity());
        // Refusing leaves the consent property false.
        assertFalse(AppPropManager.instance(new MaxContext(app())).getBoolProp(privacyKey()));
    }
}
