/*
 * Handles the server reply to deleting a comment from a feed detail screen. The reply is parsed as
 * a ResponseStatus, and both success and error dismiss the waiting dialog first. On a successful
 * status the local record and the list row are removed and the comment count is refreshed, while
 * an HTTP error shows the server's message.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class CommentDeleteCallback implements UploadCallback {
    final ConfirmDialogListener5 owner;
    final AppDialog dialog;

    CommentDeleteCallback(final ConfirmDialogListener5 owner, final AppDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String contentType, String payload) {
        return ResponseBase.parseAs(ResponseStatus.class, payload);
    }

    @Override
    public void onStart(int requestCode, String url) {
    }

    @Override
    public void onSuccess(int requestCode, String url, ResponseBase response) {
        dialog.dismiss();
        ResponseStatus statusResponse = (ResponseStatus) response;
        if (!statusResponse.isFailed()) {
            // The detail screen is reached as owner.owner.outer.owner and supplies the activity,
            // adapter, comment list, parent feed and channel holder. A failed status skips this
            // block, so the comment stays shown.
            FeedDetailMenuListener menuListener = this.owner.owner;
            menuListener.feed.delete(menuListener.outer.owner.activity);
            menuListener.outer.owner.adapter.removeItem(menuListener.feed);
            // The size is read after removeItem, and that one value goes both to the on-screen
            // count and to the parent feed's stored count, which channelHolder then receives.
            int commentCount = menuListener.outer.owner.comments.size();
            menuListener.outer.owner.showCommentCount(commentCount);
            menuListener.outer.owner.feed.updateComments(menuListener.outer.owner.activity, commentCount);
        menuListener.outer.owner.channelHolder.update(menuListener.outer.owner.feed);
        }
    }

    @Override
    public void onError(int requestCode, int httpStatus, ErrorResponse reason) {
        dialog.dismiss();
        try {
            // An exception while building or showing the dialog is caught and only logged.
            MessageDialog.show(this.owner.owner.outer.owner.activity, 4278190080L, reason.message, null).show();
        } catch (Exception ex) {
            AppLog.error("FeedDetailFragment", "onHttpSendSuccess - [requestFeedCommentDelete] Exception=" + ex);
        }
    }
}
