/*
 * Exits the whole app when a dialog button is pressed. It sends the task to the back, removes it
 * where the platform allows, then kills the current process.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.os.Build;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ExitAppDialogListener2 implements MessageDialog.MessageDialogListener {
    final FeedDetailCallback owner;

    ExitAppDialogListener2(FeedDetailCallback object) {
        this.owner = object;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int buttonIndex) {
        owner.fragment.activity.moveTaskToBack(true);

        // finishAndRemoveTask is available from API 21, so older devices only move the task back
        // before the process is killed.
        if (Build.VERSION.SDK_INT > 20) {
            owner.fragment.activity.finishAndRemoveTask();
        }

        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
