package com.mimevan.excelzl.app.dialog.main;

import android.os.Bundle;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.main.VipActivity;
import com.mimevan.excelzl.app.dialog.base.BaseDialog;

import max.main.MaxContext;

/**
 * Reminder shown to users without VIP when they open the spreadsheet editor: the text says what
 * the opening cost, and one button leads to the VIP page.
 */
public class VipRemindDialog extends BaseDialog {

    Element tv_content;
    Element btn_ok;
    Element btn_cancel;

    String content;

    public VipRemindDialog(MaxContext maxContext, String content) {
        super(maxContext, R.style.CommonDialog);

        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_content.text(content);

        btn_cancel.click(event -> dismiss());

        btn_ok.click(event -> {
            dismiss();

            VipActivity.open();
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_vip_remind;
    }
}
