/*
 * Completes a feed deletion request. parseResponse runs first and deletes the feed locally when
 * the status shows no failure. onSuccess then dismisses the progress dialog, removes the feed from
 * the channel holder and tells the listener the detail is empty, or shows a server error. onError
 * dismisses the dialog and shows the server message.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FeedDetailCallback2 implements UploadCallback {
    final FeedDeleteConfirmListener owner;
    final AppDialog dialog;

    FeedDetailCallback2(FeedDeleteConfirmListener _owner, AppDialog _dialog) { owner = _owner; dialog = _dialog; }

    @Override
    public void onStart(int seq, String taskId) {

    }

    @Override
    public ResponseBase parseResponse(int seq, String taskId, String json) {
        ResponseBase response = ResponseBase.parseAs(ResponseStatus.class, json);
        if (!response.isFailed()) {
            // The local delete happens here during parsing, so it comes before onSuccess; a failed
            // status leaves local data untouched.
            owner.owner.owner.fragment.feed.delete(owner.owner.owner.fragment.activity);
        }

        return response;
    }

    @Override
    public void onSuccess(int seq, String taskId, ResponseBase base) {
        dialog.dismiss();
        if (!base.isFailed()) {
            // The channel holder is updated only after the local delete above has run for the same
            // non-failed response.
            owner.owner.owner.fragment.channelHolder.removeFeed(owner.owner.owner.fragment.feed);

            if (null != owner.owner.owner.fragment.listener) {
                owner.owner.owner.fragment.listener.onFeedDetailEmpty(owner.owner.owner.fragment);
            }
        } else {
            MessageDialog.show(owner.owner.owner.fragment.activity, 4278190080L, R.string.error_network_server_runtime, null).show();
        }
    }

    @Override
    public void onError(int seq, int code, ErrorResponse errorResponse) {
        dialog.dismiss();

        try {
            // Any exception from building or showing the dialog, including one from reading
            // errorResponse, is caught and logged.
            MessageDialog.show(owner.owner.owner.fragment.activity, 4278190080L, errorResponse.message, null).show();
        } catch (Exception e) {
            AppLog.warn("FeedDetailFragment", "onHttpSendFailure - Exception=" + e.getMessage(), e);
        }
    }
}
