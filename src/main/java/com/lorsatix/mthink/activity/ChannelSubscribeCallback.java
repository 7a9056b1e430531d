/*
 * Handles the reply to a ChannelDetailFragment's channel subscribe or unsubscribe request. Error
 * and success both first dismiss the fragment's loading dialog. parseResponse turns the reply into
 * a ResponseStatus. On success, the request code decides whether the channel is marked subscribed
 * (0) or unsubscribed (1). The fragment's subscribe text, button label and channel holder are then
 * refreshed. DialogConfirmListener7 and DialogConfirmListener8 reach back to the fragment through
 * this object's host field.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ChannelSubscribeCallback implements UploadCallback {
    final ChannelDetailFragment host;

    ChannelSubscribeCallback(ChannelDetailFragment channelDetailFragment) {
        this.host = channelDetailFragment;
    }

    @Override
    public void onStart(int taskId, String url) {
    }

    @Override
    public void onError(int tag, int errorCode, ErrorResponse error) {
        // loadingDialog may be null, so it is dismissed only when set; onSuccess does the same
        // check.
        if (this.host.loadingDialog != null) {
            this.host.loadingDialog.dismiss();
        }
        try {
            // Any exception from building or showing the message dialog is caught and logged, so
            // onError never throws.
            MessageDialog.show(this.host.activity,
                    4278190080L,
                    error.message,
                    null).show();
        } catch (Exception e) {
            AppLog.warn("ChannelDetailFragment", "onHttpSendSuccess - [requestChannel Subscribe|Unsubscribe] Exception=" + e.getMessage(), e);
        }
    }

    @Override
    public ResponseBase parseResponse(int tag, String url, String response) {
        // The concrete type is chosen here, and onSuccess casts back to ResponseStatus, so the two
        // must agree.
        return ResponseBase.parseAs(ResponseStatus.class, response);
    }

    @Override
    public void onSuccess(int requestCode, String url, ResponseBase response) {
        if (this.host.loadingDialog != null) {
            this.host.loadingDialog.dismiss();
        }
        ResponseStatus res = (ResponseStatus) response;
        // A reply that failed to parse or is not OK shows the generic invalid-response message and
        // leaves the channel and the views unchanged.
        if (res.isFailed() || !res.isOk()) {
            try {
                    MessageDialog.show(this.host.activity,
                            4278190080L,
                            R.string.error_network_invalid_reponse,
                            null).show();
            } catch (Exception e) {
                AppLog.warn("ChannelDetailFragment", "onHttpSendSuccess - [requestChannel Subscribe|Unsubscribe] Exception=" + e.getMessage(), e);
            }
        } else {
            // Code 0 marks the channel subscribed and code 1 unsubscribed. Any other code changes
            // no state and shows no dialog, but still refreshes the views below.
            if (requestCode == 0) {
                this.host.channel.setSubscribed(this.host.activity, true);
                MessageDialog.show(this.host.activity,
                        4278190080L,
                        R.string.channel_subscribed_done,
                        new DialogConfirmListener7(this)
                ).show();
            } else if (requestCode == 1) {
                this.host.channel.setSubscribed(this.host.activity, false);
                MessageDialog.show(this.host.activity,
                        4278190080L,
                        R.string.channel_unsubscribed_done,
                        new DialogConfirmListener8(this)
                ).show();
            }
            // Text and button are derived from the flag after the update. For example, after code
            // 0 subscribed is true, so the button reads action_unsubscribe.
            ChannelDetailFragment channelDetailFragment = this.host;
            channelDetailFragment.updateSubscribeText(this.host.channel.state, this.host.channel.subscribed);
            if (this.host.channel.subscribed) {
                this.host.subscribeButton.setText(R.string.action_unsubscribe);
            } else {
                this.host.subscribeButton.setText(R.string.action_subscribe);
            }
            // channelHolder may be null; when it is set, it is told the channel changed.
            if (this.host.channelHolder != null) {
                this.host.channelHolder.notifyChanged();
            }
        }
    }
}
