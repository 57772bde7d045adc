// Stand-in for the max.main framework (not served): the modal loading overlay of a context, a Dialog showing the options' view or a ProgressBar.
package max.main.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

public class LoadingManager {

    public static class LoadingOptions {
        View view;
        int style;
        boolean touchable;
        boolean cancelable;

        public void setView(View view) {
            this.view = view;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        /** true: a touch outside the overlay closes it. */
        public void setTouchable(boolean touchable) {
            this.touchable = touchable;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }
    }

    private final Activity activity;
    private LoadingOptions defaults = new LoadingOptions();
    private Dialog dialog;

    public LoadingManager(Activity activity) {
        this.activity = activity;
    }

    public void setDefaults(LoadingOptions options) {
        defaults = options == null ? new LoadingOptions() : options;
    }

    public void open(LoadingOptions options) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LoadingOptions o = options == null ? defaults : options;
        View view = o.view != null ? o.view : new ProgressBar(activity);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(o.cancelable);
        dialog.setCanceledOnTouchOutside(o.cancelable && o.touchable);
        dialog.show();
    }

    public void close() {
        if (dialog != null) {
            if (dialog.isShowing() && !activity.isDestroyed()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
