/*
 * Handles a status reply for the notice list. The body is parsed as a ResponseStatus. Success
 * reloads the notices through requestNotices(0, 1), and a failed status shows a server-runtime
 * error. An HTTP error shows the server message.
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

class NoticeListHttpCallback implements UploadCallback {
    final ConfirmDialogListener3 owner;
    final AppDialog progressDialog;

    NoticeListHttpCallback(ConfirmDialogListener3 owner, AppDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStart(int id, String filePath) {

    }

    @Override
    public void onSuccess(int id, String filePath, ResponseBase response) {
        progressDialog.dismiss();
        if (response.isFailed() == false) {
            // The returned task is stored in owner.owner.httpTask in place of the request that
            // just finished.
            owner.owner.httpTask = owner.owner.requestNotices(0, 1);
        } else {
            MessageDialog.show(owner.owner.activity, 4278190080L, R.string.error_network_server_runtime, null).show();
        }
    }

    @Override
    public ResponseBase parseResponse(int id, String filePath, String responseString) {
        return ResponseBase.parseAs(ResponseStatus.class, responseString);
    }

    @Override
    public void onError(int id, int statusCode, ErrorResponse response) {
        progressDialog.dismiss();
        // If showing the error dialog throws, the exception is logged and no dialog appears.
        try {
            MessageDialog.show(owner.owner.activity, 4278190080L, response.message, null).show();

        } catch (Exception e) {
            AppLog.error("NoticeListFragment", "onHttpSendFailure - Exception=" + e.getMessage(), e);
        }
    }
}
