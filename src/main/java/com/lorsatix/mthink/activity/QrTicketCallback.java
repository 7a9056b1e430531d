/*
 * Handles the reply to a ticket request. A successful reply, parsed as ResponseError, supplies a
 * ticket that is appended to the QR connection web address, and that address opens in the in-app
 * web view under a fixed title. An HTTP error shows the server's message in a dialog that has its
 * own button and dismiss listeners.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseError;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class QrTicketCallback implements UploadCallback {
    final TitleBarClickListener4 owner;

    QrTicketCallback(final TitleBarClickListener4 owner) {
        this.owner = owner;
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String contentType, String payload) {
        return ResponseBase.parseAs(ResponseError.class, payload);
    }

    @Override
    public void onStart(int requestCode, String url) {
    }

    @Override
    public void onSuccess(int requestCode, String url, ResponseBase response) {
        ResponseError errorResponse = (ResponseError) response;
        String baseUrl = "mthinkslo://" + ServerApi.getAbsoluteUrl("/web/conn/qr");
        // strips the 12-character scheme prefix again
        baseUrl = baseUrl.substring(12);
        // The net effect leaves baseUrl equal to getAbsoluteUrl("/web/conn/qr"), so a ticket T
        // opens that URL followed by "?ticket=T".
        String webUrl = baseUrl + "?ticket=" + errorResponse.ticket;
        TTTalkWebview.startWithUrl(this.owner.owner, "전자출입등록", webUrl);
    }

    @Override
    public void onError(int requestCode, int httpStatus, ErrorResponse reason) {
        try {
            Dialog dialog = MessageDialog.show(this.owner.owner, 4278190080L, reason.message, new DismissDialogListener7(this));
            dialog.setOnDismissListener(new DialogDismissListener3(this));
            dialog.show();
        } catch (Exception ex) {
            // Failures while building or showing the dialog are logged as warnings and otherwise
            // ignored.
            AppLog.warn("TTTalkMainActivity", "onHttpSendFailure - Exception=" + ex.getMessage(), ex);
        }
    }
}
