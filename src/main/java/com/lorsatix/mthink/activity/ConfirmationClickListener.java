package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ConfirmationClickListener implements MessageDialog.MessageDialogListener {

    final ChattActivityClickListener owner;
    ConfirmationClickListener (ChattActivityClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        
        // The positive button removes the room's pending entry before onConfirmed. Other buttons
        // only dismiss.
        if (which == DialogInterface.BUTTON_POSITIVE) {

            if (owner.activity.pendingStore.contains(owner.activity.roomKey) == true) {
                owner.activity.pendingStore.remove(owner.activity.roomKey);
            }
            owner.activity.onConfirmed();
        }

        dialog.dismiss();
    }
}
