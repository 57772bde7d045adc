/*
 * Base dialog whose onCreate inflates the layout id returned by onLayout and runs Max.binder on
 * itself. It then sets the window's status bar colour to 0 with light mode on.
 */
package com.mimevan.excelzl.app.dialog.base;

import android.content.Context;
import android.os.Bundle;

import dialog.DialogWindow;

import max.main.MaxContext;
import max.main.manager.DelayTask;

public class BaseDialog extends DialogWindow {

    public BaseDialog(MaxContext context) {
        super(context);
    }

    public BaseDialog(MaxContext context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layout = onLayout();

        // A subclass that keeps the default 0 gets no content view and no binding, but the status
        // bar setup below still runs.
        if (layout != 0) {
            setContentView(layout);

            // Binding comes after setContentView because the views it looks up exist only once the
            // layout is set.
            Max.binder(this);
        }

        DelayTask delayTask = DelayTask.instance();
        delayTask.setStatusBarColor(getWindow(), 0);
        delayTask.setStatusBarLightMode(getWindow(), true);
    }

    /**
     * Override to return a layout resource id; 0 skips inflation and binding.
     */
    protected int onLayout() {
        return 0;
    }
}
