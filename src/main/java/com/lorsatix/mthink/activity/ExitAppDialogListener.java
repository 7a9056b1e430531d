/*
 * Closes the app when the dialog button is pressed. The task is first sent to the back, then
 * finished and removed from recents on API levels above 20, where finishAndRemoveTask exists, and
 * finally the process is killed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.os.Build;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ExitAppDialogListener implements MessageDialog.MessageDialogListener {

    final NoticeDetailHttpListener owner;

    ExitAppDialogListener(NoticeDetailHttpListener owner) {
        this.owner = owner;
    }

            @Override
            public void onButtonClick(DialogInterface dialog, int which) {
                owner.fragment.activity.moveTaskToBack(true);
                if (Build.VERSION.SDK_INT > 20) {
                    owner.fragment.activity.finishAndRemoveTask();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
