// Stand-in for the max.main framework (not served): status bar colour and light-mode helper for windows.
package max.main.manager;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DelayTask {
    private static final DelayTask INSTANCE = new DelayTask();

    public static DelayTask instance() {
        return INSTANCE;
    }

    public void setStatusBarColor(Window window, int color) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Light mode: dark status bar icons. */
    public void setStatusBarLightMode(Window window, boolean light) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
