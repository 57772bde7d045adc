/*
 * Retry restarts checkQqInstalled with the same runnable, so the user sees the initial confirm
 * dialog again.
 */
package com.mimevan.excelzl.manager.app;

import dialog.DialogHelper;

class RetryClickListener implements DialogHelper.DialogClickListener {
    private final QqInstallChecker checker;

    public RetryClickListener(QqInstallChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick() {
        checker.appManager.checkQqInstalled(checker.runnable);
    }
}
