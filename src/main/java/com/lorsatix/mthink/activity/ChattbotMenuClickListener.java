/*
 * Reacts to the buttons of a dialog raised for the owning activity. Neutral sends the exit-user
 * message. Negative opens the chat menu, first asking the server for it when no items are loaded.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ChattbotMenuClickListener implements MessageDialog.MessageDialogListener {

    final ChattbotExitClickListener owner;
    ChattbotMenuClickListener (ChattbotExitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int button) {

        if (button == DialogInterface.BUTTON_NEUTRAL) {
            owner.activity.sendMessageExitUser();

        } else if (button == DialogInterface.BUTTON_NEGATIVE) {
            // A list with at least one item opens at once. A null or empty list shows the progress
            // dialog and sends request 910, and requestCallback takes the reply.
            if (owner.activity.chatMenuItems != null && owner.activity.chatMenuItems.size() >= 1) {
                owner.activity.showChatMenu();

            } else {
                owner.activity.progressDialog.show();
                ServerApi.requestCode910(owner.activity, 8, owner.activity.requestCallback);
            }
        }

        // Every button dismisses the dialog, including positive, which does nothing else.
        dialog.dismiss();
    }

}
