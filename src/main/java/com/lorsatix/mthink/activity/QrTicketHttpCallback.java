/*
 * Handles the reply to a request made from the profile header, parsing the body as a
 * ResponseError. On success, the reply's ticket is appended as a query parameter to the absolute
 * URL of the server's /web/conn/qr page, which opens in the app's web view with a fixed title. On
 * failure, the server's message is shown in a dialog. onStart does nothing.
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

class QrTicketHttpCallback implements UploadCallback {

    final HeaderUserProfileClickListener owner;
    QrTicketHttpCallback (HeaderUserProfileClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(final int requestCode, final String requestUrl) {
    }

    @Override
    public ResponseBase parseResponse(final int requestCode, final String requestUrl, final String responseString) {
        // The class passed to parseAs decides what onSuccess casts to, so the two must stay in
        // step or the cast fails.
        return ResponseBase.parseAs (ResponseError.class, responseString);
    }

    @Override
    public void onSuccess(final int requestCode, final String requestUrl, final ResponseBase response) {
        ResponseError er = (ResponseError)response;
        
        String qrpage = ServerApi.getAbsoluteUrl("/web/conn/qr");

        // the scheme prefix is added and then cut off again, leaving the absolute URL
        String url = "mthinkslo://" + qrpage;
        url = url.substring("mthinkslo://".length());
        // The ticket is appended as it is. For example, ticket abc gives the absolute page URL
        // followed by ?ticket=abc.
        url = url + "?ticket=" + er.ticket;

        TTTalkWebview.startWithUrl(owner.fragment.activity, "\uC804\uC790\uCD9C\uC785\uB4F1\uB85D", url);
    }

    @Override
    public void onError(final int requestCode, final int statusCode, final ErrorResponse errorResponse) {
        // Any exception while building or showing the error dialog is logged under
        // SlidingMenuFragment.TAG instead of propagating.
        try {
            Dialog dialog = MessageDialog.show(owner.fragment.activity, 4278190080L, errorResponse.message, new DismissClickListener2(this));
            dialog.setOnDismissListener(new NoOpDismissListener(this));
            dialog.show();

        } catch (Exception ex) {
            AppLog.warn(SlidingMenuFragment.TAG, "onHttpSendFailure - Exception=" + ex.getMessage(), ex);
        }
    }
}
