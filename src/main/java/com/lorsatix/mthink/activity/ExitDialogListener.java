/*
 * Exit handler for a message dialog: any button sends the activity reached through the listener to
 * the back, removes its task where the platform allows, then ends the app process.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ExitDialogListener implements MessageDialog.MessageDialogListener {

    final ChatGroupLoadListener listener;

    ExitDialogListener(ChatGroupLoadListener listener) {

        this.listener = listener;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {

        listener.activity.moveTaskToBack(true);
        // finishAndRemoveTask exists from API 21, so older devices only move the task to the back.
        if (android.os.Build.VERSION.SDK_INT > 20) listener.activity.finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
