/*
 * Completes a like request for the feed shown by a detail fragment. The reply is parsed as a plain
 * status. Only a reply that passes both checks commits the like to the feed object and pushes the
 * feed to the channel holder. A bad status or a transport error undoes the like through the
 * fragment and shows an error dialog. Exceptions in either path are logged as warnings.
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
 * Handles the reply to a feed like request.
 */
class FeedLikeCallback
        implements UploadCallback {
    final FeedDetailFragment owner;

    FeedLikeCallback(FeedDetailFragment feedDetailFragment) {
        this.owner = feedDetailFragment;
    }

    @Override
    public void onStart(int requestNo, String requestApi) {
    }

    @Override
    public ResponseBase parseResponse(int requestNo, String requestApi, String responseText) {
        // Only a status is expected back, so the generic parser is used with ResponseStatus.
        return ResponseBase.parseAs(ResponseStatus.class, responseText);
    }

    @Override
    public void onSuccess(int requestNo, String requestApi, ResponseBase resp) {
        try {
            ResponseStatus responseBody = (ResponseStatus) resp;
            // Both the parse outcome and the server status must pass; if either fails, the undo
            // path runs.
            if ((!responseBody.isFailed()) && (responseBody.isOk())) {
                // The feed gets the like state and count; channelHolder reports the feed.
                this.owner.feed.updateLike(this.owner.activity, true, this.owner.feed.likes);
                // Runs after the feed object is updated, so the holder receives the new like
                // state.
                this.owner.channelHolder.update(this.owner.feed);
            } else {
                // The like is undone on the fragment before the error dialog appears, so the
                // screen does not keep an unconfirmed like.
                this.owner.removeLike();
                MessageDialog.show(this.owner.activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
            }
        } catch (Exception ex) {
            AppLog.warn("FeedDetailFragment", "onHttpSendSuccess - [requestFeedUnlike] Exception=" + ex.getMessage(), ex);
        }
    }

    @Override
    public void onError(int requestNo, int requestApi, ErrorResponse resp) {
        try {
            this.owner.removeLike();
            MessageDialog.show(this.owner.activity, 4278190080L, resp.message, null).show();
        } catch (Exception ex) {
            AppLog.warn("FeedDetailFragment", "onHttpSendSuccess - [requestFeedUnlike] Exception=" + ex.getMessage(), ex);
        }
    }
}
