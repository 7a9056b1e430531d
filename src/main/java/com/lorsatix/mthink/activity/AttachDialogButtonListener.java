package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class AttachDialogButtonListener implements MessageDialog.MessageDialogListener {
    final FeedDetailRequestListener outer;

    AttachDialogButtonListener(FeedDetailRequestListener outer) {
        this.outer = outer;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int button) {
        // The deleted feed is removed on any button. Only the positive button, with a listener
        // set, reports the detail as empty.
        dialog.dismiss();
        outer.fragment.channelHolder.removeFeed(outer.fragment.feed);
        if (button == DialogInterface.BUTTON_POSITIVE && outer.fragment.listener != null) {
            outer.fragment.listener.onFeedDetailEmpty(outer.fragment);
        }
    }
}
