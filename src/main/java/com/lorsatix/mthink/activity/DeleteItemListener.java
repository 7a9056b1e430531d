/*
 * Handles the dialog shown for one chat message. The positive button retries sending the message.
 * Any other button cleans the message up, deletes its row from the content resolver, removes it
 * from the chat list and refreshes the adapter. The dialog is dismissed in every case.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DeleteItemListener implements MessageDialog.MessageDialogListener {
    final ChattResendClickListener owner;
    final TTTalkContent.ChatMessage item;

    DeleteItemListener(ChattResendClickListener chattResendClickListener, TTTalkContent.ChatMessage chatMessage) {
        this.owner = chattResendClickListener;
        this.item = chatMessage;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE.
        if (which == -1) {
            this.owner.owner.activity.retrySendMessage(this.item);
        } else {
            this.item.cleanup();
            this.owner.owner.activity.getContentResolver().delete(this.item.getOwnUri(), null, null);
            this.owner.owner.activity.chattList.remove(this.item);
            this.owner.owner.activity.chattAdapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
