/*
 * Dialog that shows a text field prefilled with a name set beforehand. On OK it trims the input,
 * closes, and passes the result to the listener; a blank entry only shows a toast and keeps the
 * dialog open. Cancel just closes it.
 */
package com.mimevan.excelzl.app.dialog.main;

import android.os.Bundle;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.dialog.base.BaseDialog;

import max.main.MaxContext;

/**
 * Asks for a new file name, prefilled with the current one, and hands a non-empty result to the
 * listener.
 */
public class RenameDialog extends BaseDialog {

    Element et_name;
    Element btn_cancel;
    Element btn_ok;

    /**
     * Read only in onCreate, so setName must be called before the dialog is created to prefill the
     * field.
     */
    String name;
    OnResultListener onResultListener;

    public RenameDialog(MaxContext maxContext) {
        super(maxContext, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (name != null) {
            et_name.text(name);
        }

        btn_cancel.click(event -> dismiss());

        btn_ok.click(event -> {
            // Trimming makes an entry of only spaces count as empty: "  " becomes "" and is
            // rejected, while " a.xlsx " is passed on as "a.xlsx".
            String result = et_name.text().trim();
            if (result.length() == 0) {
                maxContext.toast("名称不能为空");
                return;
            }

            dismiss();
            if (onResultListener != null) {
                onResultListener.onResult(result);
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_rename;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public interface OnResultListener {
        void onResult(String name);
    }
}
