/*
 * Runs after the user agrees to the install-list check. It reads the installed packages and then
 * runs the caller's action, reports that neither listed package is present, or asks for access to
 * the list.
 */
package com.mimevan.excelzl.manager.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import dialog.DialogHelper;

class QqInstallChecker implements DialogHelper.DialogClickListener {
    QqInstallChecker(final AppManager pm, Runnable runnable) {
        this.appManager = pm;
        this.runnable = runnable;
    }

    final AppManager appManager;
    final Runnable runnable;

    @Override
    public void onClick() {
        PackageManager pm = appManager.maxContext.getContext().getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        // A null list, or one with two or fewer entries, is treated as unreadable rather than as
        // the apps being absent.
        if(packages != null && packages.size() > 2) {
            boolean exist = false;
            // The scan keeps going after a match, so runnable runs once for each listed package
            // that is found.
            for(int i = 0; i < packages.size(); ++i) {
                String packageName = packages.get(i).packageName;
                if(packageName.equalsIgnoreCase("com.tencent.qqlite") || packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    exist = true;
                    if(runnable != null)
                        runnable.run();
                }
            }

            if(!exist) {
                appManager.maxContext.toast("抱歉，您没有安装QQ应用");
            }
        } else {
            if(runnable != null) {
                // With an action pending, the dialog offers a retry through RetryClickListener;
                // without one, only an alert is shown.
                appManager.maxContext.confirm("提示：", "您需要允许读取已安装列表权限，您可在设置 > 应用 > 搜索本应用 > 其他权限 > 选择允许读取已安装应用列表", "重试", "取消", new RetryClickListener(this), new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
            } else {
                appManager.maxContext.alert("您需要允许读取已安装列表权限，您可在设置 > 应用 > 搜索本应用 > 其他权限 > 选择允许读取已安装应用列表");
            }
        }
    }
}
