/*
 * Request callback for clearing the notice list after a confirmation. On success it empties the
 * fragment's notice list and refreshes the adapter. A failed status or a transport error shows a
 * message dialog instead. The progress dialog passed to the constructor is dismissed on both the
 * success and error paths.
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

class NoticeListCallback implements UploadCallback {
    final ConfirmDialogListener2 owner;
    final AppDialog dialog;

    NoticeListCallback(ConfirmDialogListener2 owner, AppDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onStart(int code, String url) {
    }

    @Override
    public void onSuccess(int code, String url, ResponseBase response) {
        dialog.dismiss();
        // A parsed response can still report failure; in that case the generic server error is
        // shown and the list is left as it was.
        if(response.isFailed() == false) {
            owner.fragment.notices.clear();
            owner.fragment.adapter.notifyDataSetChanged();
        } else {
            MessageDialog.show(owner.fragment.activity, 4278190080L, R.string.error_network_server_runtime, null).show();
        }
    }

    @Override
    public ResponseBase parseResponse(int code, String url, String response) {
        // The body is parsed as a plain status response, which is what onSuccess later checks with
        // isFailed.
        return ResponseBase.parseAs(ResponseStatus.class, response);
    }

    @Override
    public void onError(int code, int statusCode, ErrorResponse response) {
        dialog.dismiss();
        try {
            // Showing the server's message is wrapped in a try, so a problem here is logged rather
            // than thrown out of the callback.
            MessageDialog.show(owner.fragment.activity, 4278190080L, response.message, null).show();
        } catch(Exception exception) {
            AppLog.warn("NoticeListFragment", "onHttpSendFailure - Exception=" + exception.getMessage(), exception);
        }
    }
}
