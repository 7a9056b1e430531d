/*
 * Handles the confirm button of the channel-subscribe dialog. The dialog is dismissed first, and
 * then the listener of the host two levels up, if set, gets that host and its channel id.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DialogConfirmListener7 implements MessageDialog.MessageDialogListener {
    final ChannelSubscribeCallback host;

    DialogConfirmListener7(ChannelSubscribeCallback h1) {
        host = h1;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int mresult) {
        dialog.dismiss();
        if (host.host.listener != null) {
            host.host.listener.onChannelConfirmed(host.host, host.host.channelId);
        }
    }
}
