/*
 * Closes a message dialog when any of its buttons is pressed, whatever button index it receives.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DismissDialogListener implements MessageDialog.MessageDialogListener {
    final GroupUserLoadCallback owner;

    DismissDialogListener(GroupUserLoadCallback owner) {
        this.owner = owner;
    }

    @Override
            public void onButtonClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
