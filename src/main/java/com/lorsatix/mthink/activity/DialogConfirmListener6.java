/*
 * Handles the buttons of a dialog raised from ChattbotClickListener3. The positive button closes
 * the drawer if it is open and then starts runTaskDeleteChatts.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DialogConfirmListener6 implements MessageDialog.MessageDialogListener {
    final ChattbotClickListener3 owner;
    DialogConfirmListener6(ChattbotClickListener3 caller) {
        owner = caller;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (owner.activity.drawerLayout.isDrawerOpen(owner.activity.drawerMenuPane)) {
                owner.activity.drawerLayout.closeDrawer(owner.activity.drawerMenuPane);
            }

            owner.activity.runTaskDeleteChatts();
        }

        // This line runs for every button, so the other buttons only close the dialog.
        dialog.dismiss();
    }
}
