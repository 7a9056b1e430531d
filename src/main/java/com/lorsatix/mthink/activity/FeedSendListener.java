/*
 * Receives progress events for one comment upload and reflects them on the matching row of
 * FeedDetailFragment, looked up by commentId. When a row holder is found, it is updated directly.
 * Otherwise the stored comment is updated and the whole adapter is redrawn, so the row picks up
 * the change when it is next bound. Each successful send also raises the feed's comment count and
 * passes the new value to the store, channelHolder and the count view.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.FeedCommentSender;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.util.KeyboardUtils;

class FeedSendListener implements FeedCommentSender.CommentSenderListener  {

    final FeedDetailFragment host;

    FeedSendListener(final FeedDetailFragment that) {
        host = that;
    }

    @Override
    public void onSending(ServerApi.NewAttachPost postedAttach) {
        // The count is reset at the start and then overwritten with each progress value, so it
        // always holds the latest progress.
        postedAttach.count = 0;

        FeedDetailFragment.CommentViewHolder holder = host.findHolderByKey(postedAttach.commentId);
        if (holder != null) {
            // The bar starts at 0, and onProgress moves it. With no holder found, nothing is
            // drawn, and progress lives only in postedAttach.count.
            holder.showUploadProgress(true, 0);

            if (AppLog.fileLogEnabled) {
                AppLog.debug("FeedDetailFragment", "[FeedDetail] onSending - Comment Sending");
            }
        }
    }

    @Override
    public void onSent(ServerApi.NewAttachPost postedAttach) {
        FeedDetailFragment.CommentViewHolder holder = host.findHolderByKey(postedAttach.commentId);
        if (holder != null) {
            holder.setCommentKey(postedAttach.commentId);
            holder.setCommentState(postedAttach.state);
            holder.setFailedState(false);

            if (AppLog.fileLogEnabled) {
                AppLog.debug("FeedDetailFragment", "[FeedDetail] onSendSuccess - found holder, feedState=" + postedAttach.state);
            }
        }
        else {
            // Without a visible holder, the stored comment takes the new id and state, and the
            // adapter is refreshed even if the comment itself is not found.
            TTTalkContent.FeedComment comment = host.findCommentByKey(postedAttach.commentId);
            if (comment != null) {
                comment.commentId = postedAttach.commentId;
                comment.state = postedAttach.state;
            }

            host.adapter.notifyDataSetChanged();
            if (AppLog.fileLogEnabled) {
                AppLog.debug("FeedDetailFragment", "[FeedDetail] onSendSuccess - not found holder, feedState=" + postedAttach.state);
            }
        }

        // The count goes up by one for every successful send, whether or not a row or comment was
        // found. For example, 4 becomes 5 and is saved, reported through channelHolder and shown.
        final int commentCount = host.feed.comments + 1;
        host.feed.updateComments(host.activity, commentCount);
        host.channelHolder.update(host.feed);
        host.showCommentCount(commentCount);
    }

    @Override
    public void onProgress(ServerApi.NewAttachPost postedAttach, int progress) {
        postedAttach.count = progress;

        FeedDetailFragment.CommentViewHolder holder = host.findHolderByKey(postedAttach.commentId);
        if (holder != null) {
            holder.showUploadProgress(true, progress);

            if (AppLog.fileLogEnabled) {
                AppLog.debug("FeedDetailFragment", "[FeedDetail] onSendProgress - progress=" + progress);
            }
        }
    }

    @Override
    public void onError(ServerApi.NewAttachPost postedAttach, ErrorResponse errorResponse) {
        // When a holder is found, the failed look and the scroll happen before any message is
        // shown, whatever the error code.
        FeedDetailFragment.CommentViewHolder holder = host.findHolderByKey(postedAttach.commentId);
        if (holder != null) {
            holder.setCommentState(postedAttach.state);
            holder.setFailedState(true);

            host.scrollToBottom();

            // The message depends on the code. 1005 shows a fixed missing-file text, 40025 shows
            // the server message with a confirm listener, and any other code shows the server
            // message only while the fragment is added, with a toast otherwise.
            if (errorResponse.code == 1005) {
                MessageDialog.show(host.activity, 0xFF000000L, R.string.error_attached_file_not_exist, null).show();
            } else if (errorResponse.code == 40025) {
                MessageDialog.show(host.activity, 0xFF000000L, errorResponse.message, new ItemRemoveConfirmListener(this)).show();
            } else if(host.isAdded()) {
                MessageDialog.show(host.activity, 0xFF000000L, errorResponse.message, null).show();
            } else {
                KeyboardUtils.showToast(host.activity, R.string.error_send_action_fail);
            }
        }
        else {
            // If neither a holder nor a stored comment is found, the error is dropped with no
            // message, redraw or scroll.
            TTTalkContent.FeedComment comment = host.findCommentByKey(postedAttach.commentId);
            if (comment != null) {
                comment.state = postedAttach.state;

                host.adapter.notifyDataSetChanged();
                host.scrollToBottom();

                if (errorResponse.code == 1005) {
                    MessageDialog.show(host.activity, 0xFF000000L, R.string.error_attached_file_not_exist, null).show();
                } else if (errorResponse.code == 40025) {
                    // This branch passes an ItemDeleteConfirmListener for 40025, where the holder
                    // branch passes an ItemRemoveConfirmListener.
                    MessageDialog.show(host.activity, 0xFF000000L, errorResponse.message, new ItemDeleteConfirmListener(this)).show();
                } else if (host.isAdded()) {
                    MessageDialog.show(host.activity, 0xFF000000L, errorResponse.message, null).show();
                } else {
                    KeyboardUtils.showToast(host.activity, R.string.error_send_action_fail);
                }
            }
        }
    }

}
