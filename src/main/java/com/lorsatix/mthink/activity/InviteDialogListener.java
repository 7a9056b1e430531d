/*
 * On the positive button, shows a loading dialog and sends requestAlarmReadAll with request code
 * 0. The dialog is handed to MainTabHttpListener. Any other button only dismisses the prompt.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class InviteDialogListener implements MessageDialog.MessageDialogListener {
    final TTTalkMainActivity activity;

    InviteDialogListener(TTTalkMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (i == DialogInterface.BUTTON_POSITIVE) {
            AppDialog dialog = LoadingDialog.show(activity);
            // The loading dialog cannot be cancelled by the user while the request is pending.
            dialog.setCancelable(false);
            dialog.show();

            ServerApi.requestAlarmReadAll(activity, 0, new MainTabHttpListener(this, dialog));
        }
    }
}
