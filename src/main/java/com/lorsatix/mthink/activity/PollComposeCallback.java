/*
 * Drives the network round trip for a poll edit from PollComposeActivity. It shows a blocking
 * loading dialog on start and parses the reply as a poll detail with user. On success it stores
 * the poll in the shared ChannelHolder and refreshes the activity. Failed replies and transport
 * errors dismiss the dialog and show a message.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponsePollDetail;
import com.lorsatix.mthink.response.ResponsePollDetailWithUser;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class PollComposeCallback implements UploadCallback {
    final PollComposeActivity activity;

    PollComposeCallback(PollComposeActivity composeActivity) {
        activity = composeActivity;
    }

    @Override
    public void onStart(int code, String url) {
        // Only one loading dialog is created. setCancelable(false) stops the user from closing it
        // before the reply arrives, and ClearDialogListener is attached as its dismiss listener.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = LoadingDialog.show(activity.activity);
            activity.loadingDialog.setContentView(R.layout.layout_loading);
            activity.loadingDialog.setCancelable(false);
            activity.loadingDialog.setOnDismissListener(new ClearDialogListener(this));
            activity.loadingDialog.show();
        }
    }

    @Override
    public ResponseBase parseResponse(int code, String url, String data) {
        return ResponseBase.parseAs(ResponsePollDetailWithUser.class, data);
    }

    @Override
    public void onSuccess(int code, String url, ResponseBase response) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (!response.isFailed()) {
            // The cast holds because parseResponse always parses as ResponsePollDetailWithUser.
            ResponsePollDetail realResponse = (ResponsePollDetailWithUser)response;
            ChannelHolder holder = ChannelHolder.getInstance(activity.activity);
            holder.update(realResponse.getPoll());
            activity.onRefresh();
        } else {
            MessageDialog.show(activity.activity,
                    4278190080L,
                    R.string.error_network_invalid_reponse, null)
                    .show();
        }
    }

    @Override
    public void onError(int code, int state, ErrorResponse error) {
        // Wrapped so that an exception while dismissing or showing a dialog is logged rather than
        // thrown back into the network callback.
        try {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }
            MessageDialog.show(activity.activity,
                    4278190080L,
                    error.message, null)
                    .show();
        } catch (Exception e) {
            AppLog.warn("PollComposeFragment",
                    String.format("onHttpSendSuccess - [requestGroupUpdatePost] " + "Exception=%s",
                            e.getMessage()));
        }
    }
}
