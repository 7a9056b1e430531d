/*
 * Handles the server reply to a request started from a confirm dialog. Every outcome first
 * dismisses the dialog passed in. A success status notifies the optional listener with the notice
 * id, while a failed status or an error shows a message dialog. Replies are parsed as a plain
 * ResponseStatus.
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

class NoticeDetailHttpCallback implements UploadCallback {

    final AppDialog dialog;
    final ConfirmDialogListener outer;

    NoticeDetailHttpCallback(ConfirmDialogListener outer, AppDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int reqId, final String body, ResponseBase response) {
        // Dismissed before anything else, so the dialog closes whatever the response was.
        dialog.dismiss();
        if (!response.isFailed()) {
            // On success the optional listener hears that the notice is gone.
            if (outer.owner.owner.owner.listener != null) {
                outer.owner.owner.owner.listener.onNoticeLoaded(
                        outer.owner.owner.owner.noticeId);
            }
        } else {
            MessageDialog.show(outer.owner.owner.owner.activity,
                    4278190080L,
                    R.string.error_network_server_runtime,
                    null)
                    .show();
        }
    }

    @Override
    public ResponseBase parseResponse(int reqId, final String url, String body) {
        // The body is parsed as ResponseStatus, which onSuccess checks through isFailed.
        return ResponseBase.parseAs(ResponseStatus.class, body);
    }

    @Override
    public void onStart(int reqId, final String url) { }

    @Override
    public void onError(int reqId, int errorCode, ErrorResponse error) {
        dialog.dismiss();
        // Showing the error is wrapped so that any exception is only logged and onError itself
        // does not throw.
        try {
            MessageDialog.show(outer.owner.owner.owner.activity,
                    4278190080L,
                    error.message,
                    null)
                    .show();
        } catch (Exception e) {
            AppLog.error("NoticeDetailFragment",
                    "onHttpSendFailure - Exception=" + e.getMessage(), e);
        }
    }
}
