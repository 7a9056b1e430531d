/*
 * Acts on a chat message from a dialog. The positive button resends it. Any other button deletes
 * it from storage and from the visible list.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.net.Uri;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class MessageActionClickListener implements MessageDialog.MessageDialogListener {

    final ChattZoneResendClickListener owner;
    final TTTalkContent.ChatMessage item;
    
    MessageActionClickListener (ChattZoneResendClickListener owner, TTTalkContent.ChatMessage item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int id) {

        if (id == DialogInterface.BUTTON_POSITIVE) {

            owner.owner.activity.sendMessageRetry(item);

        } else {

            // Removal runs in this order: the message's own cleanup, then the content-provider row
            // at its own URI, then the in-memory entry. The adapter is told last so it redraws
            // after the list has changed.
            item.cleanup();
            Uri chatUri = item.getOwnUri();
            owner.owner.activity.getContentResolver().delete(chatUri, null, null);

            owner.owner.activity.chatts.remove(item);
            owner.owner.activity.chattAdapter.notifyDataSetChanged();
        }

        // The dialog is dismissed whichever button was pressed.
        dialog.dismiss();
    }

}
