/*
 * Handles the reset-login prompt. The dialog closes on any button. On the positive button the
 * activity's login progress is hidden, its login dialog is closed if present, and a new login
 * request is started for its user id, with the task stored in loginTask.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.dialog.LoginDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ResetLoginDialogListener implements MessageDialog.MessageDialogListener {
    final ErrorResponseTask owner;
    ResetLoginDialogListener(ErrorResponseTask _owner) { owner = _owner; }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (DialogInterface.BUTTON_POSITIVE == which) {
            // Progress is hidden and the old dialog closed before the new request starts.
            owner.owner.activity.showLoginProgress(false);

            LoginDialog dialog1 = owner.owner.activity.dialog;
            if (null != dialog1) {
                dialog1.dismiss();
            }
            if (AppLog.fileLogEnabled) {
                AppLog.debug("TTTalkMainSplash", "requestLoginWithReset - Login after reset old token in server");
            }
            owner.owner.activity.loginTask = owner.owner.activity.requestLogin(owner.owner.activity.userId);
        }
    }
}
