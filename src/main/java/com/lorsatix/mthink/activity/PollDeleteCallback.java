/*
 * Runs the poll deletion request for the poll detail fragment. onStart shows its loading dialog
 * and parsing yields a status. onSuccess removes the poll from the channel holder and notifies the
 * listener only when the status is not failed and reports ok; otherwise it shows an
 * invalid-response message. onError shows the server message. Both outcomes dismiss the loading
 * dialog first when one exists.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Finishes a poll deletion. owner.owner.owner is the poll detail fragment.
 */
class PollDeleteCallback implements UploadCallback {
    final PollMenuListener owner;
    PollDeleteCallback(PollMenuListener _owner) { owner = _owner; }

    @Override
    public void onStart(int seq, String taskId) {
        owner.owner.owner.showLoadingDialog();
    }

    @Override
    public ResponseBase parseResponse(int seq, String taskId, String json) {
        return ResponseBase.parseAs(ResponseStatus.class, json);
    }

    @Override
    public void onSuccess(int seq, String taskId, ResponseBase base) {
        // The null check covers a dialog that was never created; dismissal comes before any result
        // is shown.
        if (owner.owner.owner.loadingDialog != null) {
            owner.owner.owner.loadingDialog.dismiss();
        }
        try {
            ResponseStatus response = (ResponseStatus) base;
            // Both the failure flag and isOk must pass; if either one does not, the error dialog
            // is shown.
            if (!response.isFailed() && response.isOk()) {
                owner.owner.owner.channelHolder.removePoll(owner.owner.owner.poll);

                if (null != owner.owner.owner.listener) {
                    owner.owner.owner.listener.onPollDeleted(owner.owner.owner);
                }
            } else {
                MessageDialog.show(owner.owner.owner.activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
            }
        } catch (Exception e) {
            // The cast, the removal and the listener call are inside the try, so an exception from
            // any of them is logged, not thrown.
            AppLog.warn("PollDetailFragment", "onHttpSendSuccess - [Delete Poll] Exception=" + e.getMessage(), e);
        }
    }

    @Override
    public void onError(int seq, int code, ErrorResponse errorResponse) {
        if (owner.owner.owner.loadingDialog != null) {
            owner.owner.owner.loadingDialog.dismiss();
        }

        try {
            MessageDialog.show(owner.owner.owner.activity, 4278190080L, errorResponse.message, null).show();
        } catch (Exception e) {
            AppLog.warn("PollDetailFragment", "onHttpSendSuccess - [requestPollDelete] Exception=" + e.getMessage(), e);
        }
    }
}
