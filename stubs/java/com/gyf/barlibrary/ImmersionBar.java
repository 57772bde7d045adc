// Stand-in for the ImmersionBar status/navigation bar library (not served): sets bar colours, transparency and dark status-bar text on the activity's Window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;

    private Integer statusBarColor;
    private Integer navigationBarColor;
    private boolean transparentStatus;
    private boolean transparentNavigation;
    private boolean statusBarDarkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        return new ImmersionBar(activity);
    }

    /**
     * Status bar and navigation bar both transparent; the content is laid out behind them.
     */
    public ImmersionBar transparentBar() {
        transparentStatus = true;
        transparentNavigation = true;
        statusBarColor = Color.TRANSPARENT;
        navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    /**
     * Status bar transparent; the content is laid out behind it.
     */
    public ImmersionBar transparentStatusBar() {
        transparentStatus = true;
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /**
     * Colours both bars with a colour resource.
     */
    public ImmersionBar barColor(int colorResId) {
        return barColorInt(activity.getResources().getColor(colorResId, activity.getTheme()));
    }

    /**
     * Colours both bars with a colour value.
     */
    public ImmersionBar barColorInt(int color) {
        transparentStatus = false;
        transparentNavigation = false;
        statusBarColor = color;
        navigationBarColor = color;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        statusBarDarkFont = isDarkFont;
        return this;
    }

    /**
     * Applies the settings to the window.
     */
    public void init() {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (statusBarColor != null) {
            window.setStatusBarColor(statusBarColor);
        }
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }

        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();

        flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (transparentStatus || transparentNavigation) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (transparentNavigation) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (statusBarDarkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }

        decorView.setSystemUiVisibility(flags);
    }
}
