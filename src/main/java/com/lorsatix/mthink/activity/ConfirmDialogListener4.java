/*
 * Handles a confirmation dialog reached through the chat activity's click listener: on confirm it
 * calls the activity's exit-user message routine, then closes the dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ConfirmDialogListener4
        implements MessageDialog.MessageDialogListener {
    final ChattActivityClickListener owner;

    ConfirmDialogListener4(ChattActivityClickListener chattActivityClickListener) {
        this.owner = chattActivityClickListener;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE. Only that button leaves the room, and every
        // button dismisses.
        if (which == -1) {
            this.owner.activity.sendExitUserMessage();
        }
        // Dismissal comes after the send, so the activity call runs while the dialog is still
        // showing.
        dialog.dismiss();
    }
}
