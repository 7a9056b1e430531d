/*
 * Dialog listener for a FeedSendListener. Every button dismisses the dialog and removes the feed
 * from channelHolder. Only the positive button also tells the listener that the feed detail is
 * empty.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ItemDeleteConfirmListener implements MessageDialog.MessageDialogListener {
    final FeedSendListener host;

    ItemDeleteConfirmListener(FeedSendListener host) {
        this.host = host;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.host.host.channelHolder.removeFeed(this.host.host.feed);
        if (which == DialogInterface.BUTTON_POSITIVE && this.host.host.listener != null) {
            this.host.host.listener.onFeedDetailEmpty(this.host.host);
        }
    }
}
