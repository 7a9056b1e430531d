/*
 * Listener for the unsubscribed-done dialog: any button dismisses it and, if the channel fragment
 * has a listener, reports the channel action with the fragment's channelId.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DialogConfirmListener8 implements MessageDialog.MessageDialogListener {
    final ChannelSubscribeCallback host;

    DialogConfirmListener8(ChannelSubscribeCallback channelSubscribeCallback) {
        this.host = channelSubscribeCallback;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.host.host.listener != null) {
            this.host.host.listener.onChannelAction(this.host.host, this.host.host.channelId);
        }
    }
}
