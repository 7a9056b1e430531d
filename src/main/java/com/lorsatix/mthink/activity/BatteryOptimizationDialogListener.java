/*
 * Closes a message dialog and, only when its positive button was pressed, opens the system screen
 * for battery optimization settings from the stored main activity.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class BatteryOptimizationDialogListener implements MessageDialog.MessageDialogListener {
    final TTTalkMainActivity activity;

    BatteryOptimizationDialogListener(TTTalkMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Open the battery optimization settings
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            // The main activity is the context that starts the settings screen; any other button
            // only dismisses the dialog.
            activity.startActivity(intent);
        }
    }
}
