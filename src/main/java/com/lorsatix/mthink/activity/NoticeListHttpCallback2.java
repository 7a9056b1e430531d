/*
 * Handles the reply to a removal request started from GroupActionClickListener while a progress
 * dialog is open. Success and error both close the dialog first. A reply not marked failed removes
 * the entry with listener.targetId from the owner and notifies its registry; a failed reply shows
 * the server runtime error, and a network error shows the server's message text.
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

class NoticeListHttpCallback2 implements UploadCallback {

    final GroupActionClickListener listener;
    final AppDialog dialog;

    NoticeListHttpCallback2(GroupActionClickListener listener, AppDialog dialog) {

        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int reqcode, String reqfrom, ResponseBase response) {

        dialog.dismiss();

        // The removal happens only after the server confirms, so the local list is never changed
        // for a failed reply.
        if (!response.isFailed()) {
            listener.owner.deleteSelected(listener.targetId);
            // The registry is notified after deleteSelected so observers see the list without the
            // removed entry.
            listener.owner.registry.notifyChanged();

        } else {
            MessageDialog.show(listener.owner.activity, 4278190080L,
                    R.string.error_network_server_runtime, null)
                    .show();
        }
    }

    @Override
    public ResponseBase parseResponse(int reqcode, String reqfrom, String content) {

        return ResponseBase.parseAs(ResponseStatus.class, content);
    }

    @Override
    public void onStart(int reqcode, String reqfrom) {}

    @Override
    public void onError(int reqcode, int errcode, ErrorResponse errres) {

        dialog.dismiss();

        // Only the error dialog is guarded; a null errres or a failed show is logged instead of
        // thrown.
        try {
            MessageDialog.show(listener.owner.activity, 4278190080L, errres.message, null)
                    .show();

        } catch (Exception ex) {
            AppLog.warn("NoticeListFragment", "onHttpSendFailure"
                    + " - Exception=" + ex.getMessage(), ex);
        }
    }
}
