/*
 * Runs the app once under Robolectric, from the splash through the privacy dialog to every tab of
 * the main screen. It prints a text rendering of each step, using Screens to drive the main looper
 * and describe views. The server process is started first so the app's requests have somewhere to
 * go. Nothing is asserted; problems show only as a timeout from Screens.waitFor or as an
 * exception.
 */
package com.mimevan.excelzl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.mimevan.excelzl.app.activity.main.LaunchActivity;
import com.mimevan.excelzl.app.activity.main.MainActivity;

import max.main.android.widget.tab.MTabBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): starts the stand-in server, launches LaunchActivity, agrees to the
 * privacy dialog, opens the main screen and prints what each screen and tab shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Starts or reuses the server for this JVM and sets the app.server property before any
        // screen is built.
        System.out.println("stand-in server: " + ServerProcess.start());
        Application app = RuntimeEnvironment.getApplication();

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        print("LaunchActivity", Screens.describe(launch.getWindow().getDecorView()));

        // Advances 600 ms of looper time so the splash's delayed work runs, then waits for its
        // dialog.
        Screens.idleFor(600);
        Screens.waitFor(() -> Screens.latestDialog() != null);
        Dialog privacy = Screens.latestDialog();
        print("privacy dialog", Screens.describe(privacy.getWindow().getDecorView()));

        System.out.println("-> 同意");
        privacy.findViewById(R.id.btn_agree).performClick();
        // The tap only records the next activity's intent; Robolectric does not launch it, so it
        // is taken here and built by hand.
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        MTabBarLayout tabs = main.findViewById(R.id.tab_bar_main);
        // Selects each tab in index order and prints the whole window after each switch.
        for (int i = 0; i < tabs.getTabLayout().getTabCount(); i++) {
            tabs.setCurrentTab(i);
            // lets the tab's requests to the server finish
            for (int wait = 0; wait < 20; wait++) {
                // Twenty rounds give 2 s of looper time and about 1 s of real time, so replies
                // from background threads can post to the looper and be handled.
                Screens.idleFor(100);
                Thread.sleep(50);
            }
            print("MainActivity, tab " + tabs.getTabLayout().getTitleView(i).getText(), Screens.describe(main.getWindow().getDecorView()));
        }
    }

    static void print(String title, String screen) {
        System.out.println("\n==== " + title + " ====\n" + screen);
    }
}
