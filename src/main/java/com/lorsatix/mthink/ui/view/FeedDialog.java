/*
 * Callback for the ticket request started from a feed's link. The reply is parsed as a
 * ResponseError, and on success its ticket is put into the server's QR connection URL, which opens
 * in TTTalkWebview. On an error the server's message is shown in a MessageDialog.
 */
package com.lorsatix.mthink.ui.view;

import android.content.Context;

import com.lorsatix.mthink.activity.TTTalkWebview;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseError;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Answers the ticket request a feed's link starts: the QR connection page opens with the ticket
 * from the reply, and a failure shows the server's message.
 */
class FeedDialog implements UploadCallback {
    final HeaderFeedDetail.ContentWebViewClient owner;
    final Context context;

    FeedDialog(HeaderFeedDetail.ContentWebViewClient owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    /**
     * Nothing is done when the request starts.
     */
    @Override
    public void onStart(int requestCode, String url) {
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String url, String payload) {
        // The reply is read as a ResponseError because onSuccess casts the response to it to read
        // the ticket.
        return ResponseBase.parseAs(ResponseError.class, payload);
    }

    @Override
    public void onSuccess(int requestCode, String url, ResponseBase response) {
        // The ticket is appended as it is, after the absolute form of the server path for the QR
        // connection page.
        String webUrl = ServerApi.getAbsoluteUrl("/web/conn/qr") + "?ticket=" + ((ResponseError) response).ticket;
        TTTalkWebview.startWithUrl(context, "전자출입등록", webUrl);
    }

    @Override
    public void onError(int requestCode, int httpStatus, ErrorResponse reason) {
        // The dialog built from the error's message is shown at once.
        MessageDialog.show(context, 4278190080L, reason.message, null).show();
    }
}
