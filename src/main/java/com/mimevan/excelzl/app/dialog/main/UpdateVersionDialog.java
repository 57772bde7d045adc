/*
 * Dialog that shows the running version and offers two buttons. One closes it and opens a store
 * page for this package; the other just closes it.
 */
package com.mimevan.excelzl.app.dialog.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.dialog.base.BaseDialog;

import max.main.MaxContext;

/**
 * Tells the user a newer version exists: update opens the app's page in the app store, later
 * closes the dialog.
 */
public class UpdateVersionDialog extends BaseDialog {

    Element tv_version;
    Element btn_update;
    Element btn_later;

    public UpdateVersionDialog(MaxContext maxContext) {
        super(maxContext, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_version.text("当前版本：V" + maxContext.appVersion());

        btn_update.click(event -> {
            dismiss();
            try {
                // Builds a market: link from the package name. startActivity throws when no
                // installed app handles that link, and the catch turns this into a toast asking
                // the user to search the store.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + maxContext.packageName()));
                // NEW_TASK lets the start go through a Context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                maxContext.getContext().startActivity(intent);
            } catch (Exception e) {
                maxContext.toast("没有找到应用市场，请到应用市场搜索更新");
            }
        });

        btn_later.click(event -> dismiss());
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_update_version;
    }
}
