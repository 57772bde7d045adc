/*
 * Shows a two-button dialog in which continuing simply closes it, while leaving also fires an
 * optional finish callback. btn_continue and btn_out must already be set when onCreate runs, since
 * they are used there without null checks.
 */
package com.mimevan.excelzl.app.dialog.main;

import android.os.Bundle;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.dialog.base.BaseDialog;

import max.main.MaxContext;

public class VipTequanFangqiDialog extends BaseDialog {

    OnFinishListener onFinishListener;

    public VipTequanFangqiDialog(MaxContext maxContext) {
        super(maxContext, R.style.CommonDialog);
    }

    Element btn_continue;

    Element btn_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Continuing closes the dialog without notifying the listener.
        btn_continue.click((event) -> {
             dismiss();
        });

        // The listener runs before dismiss; with no listener set, this button only closes the
        // dialog.
        btn_out.click(event -> {
            if(onFinishListener != null) {
                onFinishListener.onFinish();
            }
            dismiss();
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_vip_tequan_fangqi;
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null turns the
     * callback off.
     */
    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
