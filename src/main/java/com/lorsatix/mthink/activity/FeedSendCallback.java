package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.FeedPostSender;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Mirrors a feed post upload in the feed list. The queued, progress, success and failure callbacks
 * each look up the row holder by the post's row id and update it directly. When no holder is found
 * on success or failure, the matching Feed model in the list is updated instead and the adapter is
 * refreshed, so the row picks up the new state when redrawn. The queue and progress callbacks also
 * store the progress on the post itself.
 */
class FeedSendCallback implements FeedPostSender.FeedPostListener {
    final FeedListFragment owner;
    
    FeedSendCallback(FeedListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostQueued(ServerApi.FeedPost feedPost) {
        // Progress is stored on the post, so it is kept even when no holder is found.
        feedPost.progress = 0;

        FeedListFragment.FeedViewHolder holder = owner.getFeedHolderFor(feedPost.rowId);

        if (holder != null) {
            holder.setProgress(true, 0);

            if (AppLog.fileLogEnabled) {
                AppLog.debug("FeedListFragment", "onSending - Feed Sending");
            }
        }
    }

    @Override
    public void onPostRemoved(ServerApi.FeedPost feedPost) {
        FeedListFragment.FeedViewHolder holder = owner.getFeedHolderFor(feedPost.rowId);

        if (holder != null) {
            holder.setFeedId(feedPost.feedId);
            holder.setFeedState(feedPost.state);
            holder.setFailed(false);

            // On success the holder gets the server-assigned feed id and state, and its failed
            // mark is cleared.
            AppLog.debug("FeedListFragment", "[FeedList] onSendSuccess - found holder, feedState=" + feedPost.state);
        }
        else {
            // With no holder, the Feed model is changed in place and notifyDataSetChanged redraws
            // the list from it.
            TTTalkContent.Feed chatMember = owner.getChatMemberFor(feedPost.rowId);

            if (chatMember != null) {
                chatMember.feedId = feedPost.feedId;
                chatMember.state = feedPost.state;
                owner.adapter.notifyDataSetChanged();

                AppLog.debug("FeedListFragment", "[FeedList] onSendSuccess - not found holder, feedState=" + feedPost.state);
            }
        }
    }

    @Override
    public void onUploadProgress(ServerApi.FeedPost feedPost, int progress) {
        // For example, progress 40 is saved on the post and, when a holder exists, drawn as 40 on
        // it.
        feedPost.progress = progress;

        FeedListFragment.FeedViewHolder holder = owner.getFeedHolderFor(feedPost.rowId);

        if (holder != null) {
            holder.setProgress(true, progress);

            if (AppLog.fileLogEnabled) {
                AppLog.debug("FeedListFragment", "[FeedList] onSendProgress - progress=" + progress);
            }
        }
    }

    @Override
    public void onUploadFailed(ServerApi.FeedPost feedPost, ErrorResponse errorResponse) {
        // The log comes before any lookup, so it appears even when neither a holder nor a model is
        // found.
        AppLog.debug("FeedListFragment", "[FeedList] onSendFailure - send failure, feedState=" + feedPost.state);

        FeedListFragment.FeedViewHolder holder = owner.getFeedHolderFor(feedPost.rowId);

        if (holder != null) {
            holder.setFeedState(feedPost.state);
            holder.setFailed(true);

            // Error code 1005 shows the attached-file-missing dialog. It appears only when a
            // holder or a model was found for the row.
            if (errorResponse.code == 1005) {
                MessageDialog.show(owner.activity, 0xFF000000L, R.string.error_attached_file_not_exist, null).show();
            }
        }
        else {
            TTTalkContent.Feed chatMember = owner.getChatMemberFor(feedPost.rowId);

            if (chatMember != null) {
                chatMember.state = feedPost.state;
                owner.adapter.notifyDataSetChanged();

                if (errorResponse.code == 1005) {
                    MessageDialog.show(owner.activity, 0xFF000000L, R.string.error_attached_file_not_exist, null).show();
                }
            }
        }
    }
}
