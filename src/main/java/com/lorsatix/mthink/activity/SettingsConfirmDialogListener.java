/*
 * On the positive button, starts a logout request for the current device user with an
 * AppLaunchCallback and stores the task on the settings activity. Every button, the positive one
 * included, then dismisses the dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class SettingsConfirmDialogListener implements MessageDialog.MessageDialogListener {
    final SettingsMenuListener holder;

    SettingsConfirmDialogListener(SettingsMenuListener holder) {
        this.holder = holder;
    }

    @Override
    public void onButtonClick(DialogInterface dialogInterface, int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            // The logout task is created and stored before the dialog is dismissed.
            holder.settingsActivity.logoutTask = ServerApi.requestLogout(
                    holder.settingsActivity,
                    1,
                    AppConfig.DeviceInfo.getUserId(),
                    new AppLaunchCallback(this)
            );
        }

        dialogInterface.dismiss();
    }
}
