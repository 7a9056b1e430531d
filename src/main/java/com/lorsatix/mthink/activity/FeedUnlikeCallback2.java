package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Handles the unlike reply for an attachment: success marks it unliked locally; failure calls
 * refresh and shows an error dialog.
 */
class FeedUnlikeCallback2 implements UploadCallback {
    final AttachmentClickListener owner;
    
    FeedUnlikeCallback2(AttachmentClickListener listener) {
        owner = listener;
    }

    @Override
    public ResponseBase parseResponse(int status, String json, String etag) {
        return ResponseBase.parseAs(ResponseStatus.class, etag);
    }

    @Override
    public void onSuccess(int state, String reqTag, ResponseBase base) {
        // A base that is not a ResponseStatus throws ClassCastException, which the catch below
        // only logs.
        try {
            ResponseStatus status = (ResponseStatus) base;
            // Both checks must pass; any other status takes the error path.
            if (!status.isError()
                    && status.isOk()) {
                // likeCount is passed unchanged; only the liked flag turns false, on the
                // attachment and in the feed list alike.
                owner.attachment.setLiked(owner.holder.owner.activity, false, owner.attachment.likeCount);
                owner.holder.owner.feedList.updateLike(owner.attachment.feedId, false, owner.attachment.likeCount);
            } else {
                owner.callback.refresh(owner.holder.owner.activity.getResources());
                MessageDialog.show(owner.holder.owner.activity, 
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
            // Any exception while refreshing or showing the dialog is logged, not rethrown.
            owner.callback.refresh(owner.holder.owner.activity.getResources());
            MessageDialog.show(owner.holder.owner.activity, 
                4278190080L,
                errorResponse.message,
                null).show();
        } catch (Exception e) {
            AppLog.warn("FeedListFragment", "onHttpSendSuccess - [requestFeedUnlike] Exception="
                + e.getMessage(), e);
        }
    }

    @Override
    public void onStart(int state, String reqTag) {
    }
}
