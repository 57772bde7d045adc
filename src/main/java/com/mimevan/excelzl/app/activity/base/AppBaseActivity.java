/*
 * Each subclass's layout is inflated into a frame below a hidden navigation bar when
 * setContentView runs. So navBar, fullContent and max exist only after that call, and the bar
 * methods depend on it. startActivityAnimate and finish both apply the transition held in the
 * static animateType, so one setting affects every screen. onResume records the foreground context
 * in currMax, and confirmFinish times back presses against a two-second window.
 */
package com.mimevan.excelzl.app.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.activity.ActivityResultHost;

/**
 * App activity base: wraps every screen's layout under a navigation bar, starts activities with
 * the current transition, and asks before the back key leaves the app when that mode is on.
 */
public abstract class AppBaseActivity extends ActivityResultHost {

    /**
     * Transition used by startActivityAnimate and finish: 5 fades, 8 slides, 0 is none.
     */
    static int animateType = 0;

    /**
     * Context of the most recently resumed activity.
     */
    public static MaxContext currMax;

    /**
     * The same object as maxContext, copied in setContentView; it is null before then.
     */
    public MaxContext max;

    public ImmersionBar mImmersionBar;

    /**
     * Created in setContentView; showNavBar, hideNavBar and the right-button methods need it.
     */
    NavBar navBar;
    FrameLayout fullContent;
    /**
     * Uptime of the last back press that only warned; 0 until the first one.
     */
    long lastBackTime = 0;

    public static void setAnimateType(int type) {
        animateType = type;
    }

    /**
     * Puts the layout under the navigation bar, which stays hidden until showNavBar.
     */
    @Override
    public void setContentView(int layoutResID) {
        max = maxContext;
        mImmersionBar = ImmersionBar.with(this);

        // A root column with the fixed-height bar on top and the content taking the rest.
        // fitsSystemWindows keeps it clear of the system bars.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        root.setBackgroundColor(Color.WHITE);

        navBar = new NavBar(this);
        navBar.setVisibility(View.GONE);
        root.addView(navBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        fullContent = new FrameLayout(this);
        // Height 0 with weight 1 gives the content all the space left below the bar, however tall
        // the bar is.
        root.addView(fullContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // attachToRoot true adds the inflated views straight into fullContent.
        LayoutInflater.from(this).inflate(layoutResID, fullContent, true);

        // The built root, not the subclass layout, becomes the window content.
        super.setContentView(root);
    }

    public ViewGroup getFullContent() {
        return fullContent;
    }

    public void showNavBar(String title, boolean showBack) {
        navBar.setVisibility(View.VISIBLE);
        navBar.title.setText(title);
        // With showBack false the back button is removed; the title keeps its own centring rule.
        navBar.back.setVisibility(showBack ? View.VISIBLE : View.GONE);
    }

    public void hideNavBar() {
        navBar.setVisibility(View.GONE);
    }

    public NavBar getNavBar() {
        return navBar;
    }

    public void showNavBarRightButton(int iconRes, ClickEvent.ClickListener listener) {
        navBar.setRightIcon(iconRes);
        navBar.setRightIconClickListener(listener);
    }

    public void startActivityAnimate(Class<? extends Activity> cls) {
        startActivityAnimate(new Intent(this, cls));
    }

    public void startActivityAnimate(Intent intent) {
        // overridePendingTransition only takes effect right after startActivity or finish, hence
        // the call straight after each.
        startActivity(intent);
        applyTransition();
    }

    void applyTransition() {
        // Any other value, including the default 0, leaves the system transition in place.
        if (animateType == 5) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (animateType == 8) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    public void finish() {
        // The NavBar back button also ends up here, so it gets the same transition.
        super.finish();
        applyTransition();
    }

    public boolean isPressBackTwiceFinishApp() {
        return false;
    }

    public void setPressBackTwiceFinishApp(boolean pressBackTwiceFinishApp) {
    }

    /**
     * The first back press only warns; a second one within two seconds finishes.
     */
    public void confirmFinish() {
        long now = SystemClock.uptimeMillis();
        // The window is 2000 ms. Presses at 10,000 and 11,500 ms finish. Presses at 10,000 and
        // 12,500 ms warn twice, and the second warning restarts the window. uptimeMillis ignores
        // wall-clock changes.
        if (now - lastBackTime < 2000) {
            finish();
        } else {
            lastBackTime = now;
            maxContext.toast("再按一次退出程序");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so currMax follows the visible screen; pausing does not clear it.
        currMax = maxContext;
    }

    /**
     * The bar at the top of a screen: back button, title, and a right-hand text or icon.
     */
    public class NavBar extends RelativeLayout {

        final TextView back;
        final TextView title;
        final TextView rightText;
        final ImageView rightIcon;
        final View shadow;

        NavBar(Activity activity) {
            super(activity);
            setBackgroundColor(Color.WHITE);
            // The 48 dp row height is shared by all the buttons and reused as the margin that
            // places the line below them.
            int height = dp(48);

            back = new TextView(activity);
            back.setText("返回");
            back.setGravity(Gravity.CENTER);
            back.setPadding(dp(14), 0, dp(14), 0);
            back.setTextColor(Color.parseColor("#333333"));
            // Calls the outer activity's finish, so the current transition applies.
            back.setOnClickListener(v -> finish());
            LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
            backParams.addRule(ALIGN_PARENT_LEFT);
            addView(back, backParams);

            title = new TextView(activity);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setTextColor(Color.parseColor("#222222"));
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
            titleParams.addRule(CENTER_HORIZONTAL);
            addView(title, titleParams);

            rightText = new TextView(activity);
            rightText.setGravity(Gravity.CENTER);
            rightText.setPadding(dp(14), 0, dp(14), 0);
            rightText.setTextColor(Color.parseColor("#1E88E5"));
            rightText.setVisibility(GONE);
            LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
            rightParams.addRule(ALIGN_PARENT_RIGHT);
            addView(rightText, rightParams);

            rightIcon = new ImageView(activity);
            rightIcon.setPadding(dp(12), dp(12), dp(12), dp(12));
            rightIcon.setVisibility(GONE);
            LayoutParams iconParams = new LayoutParams(height, height);
            iconParams.addRule(ALIGN_PARENT_RIGHT);
            // The icon and the right-hand text are both pinned to the right edge and overlap, so
            // only one should be shown at a time.
            addView(rightIcon, iconParams);

            shadow = new View(activity);
            shadow.setBackgroundColor(Color.parseColor("#E5E5E5"));
            LayoutParams shadowParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            // A top margin of one row height puts the one-pixel line just under the buttons.
            shadowParams.topMargin = height;
            addView(shadow, shadowParams);
        }

        int dp(int value) {
            // The cast truncates: 14 dp at a density of 2.625 is 36.75 px and becomes 36.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }

        /**
         * An empty text hides the right-hand text.
         */
        public void setRightText(String text) {
            rightText.setText(text);
            // The text is set even when hidden; null and "" both hide it.
            rightText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
        }

        public void setRightTextClickListener(ClickEvent.ClickListener listener) {
            // The clicked View is wrapped as a framework element before it reaches the listener.
            rightText.setOnClickListener(v -> listener.onClick(maxContext.element(v)));
        }

        /**
         * 0 hides the right-hand icon.
         */
        public void setRightIcon(int iconRes) {
            rightIcon.setVisibility(iconRes == 0 ? GONE : VISIBLE);
            if (iconRes != 0) {
                rightIcon.setImageResource(iconRes);
            }
        }

        public void setRightIconClickListener(ClickEvent.ClickListener listener) {
            rightIcon.setOnClickListener(v -> listener.onClick(maxContext.element(v)));
        }

        public void applyDefaultStyle() {
            setBackgroundColor(Color.WHITE);
            shadow.setVisibility(VISIBLE);
        }

        /**
         * For screens whose tab strip sits right under the bar: no dividing line.
         */
        public void applyTabStyle() {
            setBackgroundColor(Color.WHITE);
            shadow.setVisibility(GONE);
        }
    }
}
