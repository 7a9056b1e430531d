/*
 * Handles the server reply to a feed unlike request made from a LikeClickListener. A reply that is
 * ok and not failed commits the unliked state and current like count to the attachment and
 * publishes it through ChannelHolder. A rejected reply or an HTTP error has the callback refresh
 * the row and shows an error dialog. Exceptions in either path are logged as warnings, not thrown.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FeedUnlikeCallback2 implements UploadCallback {
    final LikeClickListener owner;
    
    FeedUnlikeCallback2(LikeClickListener listener) {
        owner = listener;
    }

    @Override
    public ResponseBase parseResponse(int status, String json, String etag) {
        return ResponseBase.parseAs(ResponseStatus.class, etag);
    }

    @Override
    public void onSuccess(int state, String reqTag, ResponseBase base) {
        try {
            ResponseStatus status = (ResponseStatus) base;
            // Both checks must pass. A status that is neither failed nor ok still takes the error
            // branch.
            if (!status.isFailed()
                    && status.isOk()) {
                // The row already took the count down; the stored feed takes the liked flag and
                // that count, and the other screens hear of it.
                owner.attachment.updateLike(owner.holder.adapter.activity, false, owner.attachment.likes);
                ChannelHolder.getInstance(owner.holder.adapter.activity).update(owner.attachment);
            } else {
                // On a rejected reply the callback refreshes from the activity's resources first,
                // then the invalid-response message is shown.
                owner.callback.refresh(owner.holder.adapter.activity.getResources());
                MessageDialog.show(owner.holder.adapter.activity, 
                    4278190080L,
                    R.string.error_network_invalid_reponse, null).show();
            }
        } catch (Exception e) {
            AppLog.warn("FeedListFragment", "onHttpSendSuccess - [requestFeedUnlike] Exception="
                + e.getMessage(), e);
        }
    }

    @Override
    public void onError(int state, int errorCode, ErrorResponse errorResponse) {
        try {
            owner.callback.refresh(owner.holder.adapter.activity.getResources());
            // The dialog text is the server's errorResponse message. A null errorResponse throws
            // here, after the refresh has run, and ends in the warning log.
            MessageDialog.show(owner.holder.adapter.activity, 
                4278190080L,
                errorResponse.message,
                null).show();
        } catch (Exception e) {
            AppLog.warn("FeedListFragment", "onHttpSendSuccess - [requestFeedUnlike] Exception="
                + e.getMessage(), e);
        }
    }

    /**
     * No work is needed when the request starts.
     */
    @Override
    public void onStart(int state, String reqTag) {
    }
}
