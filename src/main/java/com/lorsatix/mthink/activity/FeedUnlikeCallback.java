/*
 * Handles the server reply to removing a like from the feed shown in FeedDetailFragment. The reply
 * is parsed as a ResponseStatus; an ok, not-failed status updates the feed's local like state and
 * passes the feed to channelHolder. A failed status or a network error calls fragment.addLike and
 * shows a message dialog instead. Exceptions in either handler are caught and logged, so nothing
 * is thrown out of the callback.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FeedUnlikeCallback implements UploadCallback {

    final FeedDetailFragment fragment;

    FeedUnlikeCallback(FeedDetailFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public ResponseBase parseResponse(int reqcode, String reqfrom, String content) {

        return ResponseBase.parseAs(ResponseStatus.class, content);
    }

    @Override
    public void onSuccess(int reqcode, String reqfrom, ResponseBase response) {

        try {
            // The cast relies on parseResponse always producing a ResponseStatus.
            ResponseStatus status = (ResponseStatus) response;
            // Both checks must pass; a status that is not failed but not ok still takes the else
            // branch.
            if (!status.isFailed() && status.isOk()) {
                // The feed's like state is cleared and channelHolder reports the feed.
                fragment.feed.updateLike(fragment.activity, false, fragment.feed.likes);
                fragment.channelHolder.update(fragment.feed);

            } else {
                // addLike runs before the invalid-response dialog is shown.
                fragment.addLike();
                MessageDialog.show(fragment.activity, 4278190080L,
                        R.string.error_network_invalid_reponse, null)
                        .show();
            }

        } catch (Exception ex) {
            AppLog.warn("FeedDetailFragment", "onHttpSendSuccess"
                    + " - [requestFeedUnlike] Exception=" + ex.getMessage(), ex);
        }
    }

    @Override
    public void onStart(int reqcode, String reqfrom) {}

    @Override
    public void onError(int reqcode, int errcode, ErrorResponse errres) {

        try {
            fragment.addLike();
            // The server's message text is shown as is; if errres is null the exception is caught
            // and logged below.
            MessageDialog.show(fragment.activity, 4278190080L, errres.message, null).show();

        } catch (Exception ex) {
            AppLog.warn("FeedDetailFragment", "onHttpSendSuccess"
                    + " - [requestFeedUnlike] Exception=" + ex.getMessage(), ex);
        }
    }

}
