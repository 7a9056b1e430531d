/*
 * Handles the exit confirmation dialog. It closes the dialog, and on the positive button it shows
 * a loading dialog and asks the server to delete all alarms, handing the loading dialog to the
 * callback.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ExitConfirmListener implements MessageDialog.MessageDialogListener {
    final TTTalkMainActivity activity;

    ExitConfirmListener(TTTalkMainActivity paramTTTalkMainActivity) {
        this.activity = paramTTTalkMainActivity;
    }

    @Override
    public void onButtonClick(DialogInterface paramDialogInterface, int which) {
        // Dismissed for every button, so any button other than the positive one only closes the
        // dialog.
        paramDialogInterface.dismiss();
        // -1 is the positive button
        if (which == -1) {
            AppDialog appDialog = LoadingDialog.show(this.activity);
            // Made non-cancelable so it stays up while the request runs; MainHttpCallback receives
            // it.
            appDialog.setCancelable(false);
            appDialog.show();
            ServerApi.requestAlarmDeleteAll(this.activity, 0, new MainHttpCallback(this, appDialog));
        }
    }
}
