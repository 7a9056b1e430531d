/*
 * Handles the answer to a confirmation dialog raised for the owning activity, deleting its chats
 * when the user confirms.
 */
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
        
        // The positive button closes an open drawer before the chats are deleted. Other buttons
        // only dismiss.
        if (which == DialogInterface.BUTTON_POSITIVE) {

            if (owner.activity.drawerLayout.isDrawerOpen(owner.activity.drawerMenuPane) == true) {
                owner.activity.drawerLayout.closeDrawer(owner.activity.drawerMenuPane);
            }
            owner.activity.deleteChatts();
        }

        // Dismissal comes after deleteChatts returns, so for the positive button the dialog stays
        // up during the deletion call.
        dialog.dismiss();
    }
}
