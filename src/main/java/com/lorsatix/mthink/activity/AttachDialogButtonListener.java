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
        // The pending request is cancelled on any button. Only the positive button, with a
        // callback set, reports a confirmation.
        dialog.dismiss();
        outer.fragment.pendingRequest.cancel(outer.fragment.pendingId);
        if (button == DialogInterface.BUTTON_POSITIVE && outer.fragment.callback != null) {
            outer.fragment.callback.onRequestConfirmed(outer.fragment);
        }
    }
}
