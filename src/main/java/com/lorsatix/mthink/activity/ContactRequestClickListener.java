package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Click handler for a feed row's retry button. It sends the bound feed's text again.
 */
class ContactRequestClickListener implements View.OnClickListener {
    final FeedListAdapter owner;
    final TTTalkContent.Feed content;
    final FeedListFragment.FeedViewHolder holder;

    ContactRequestClickListener(final FeedListAdapter owner, final TTTalkContent.Feed content, final FeedListFragment.FeedViewHolder holder) {
        this.owner = owner;
        this.content = content;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A task already registered under this feed id means a post is in flight, so repeated
        // clicks do nothing.
        if (this.owner.adapter.feedTasks.getPendingFeed(content.rowId) != null) {
            return;
        }

        holder.optionButton.setEnabled(false);
        holder.sympathyButton.setEnabled(false);
        String feedText = this.content.message;
        // Empty or null text sends nothing, and both buttons stay disabled as set above.
        if (TextUtils.isEmpty(feedText)) {
            return;
        }

        ServerApi.FeedPost post = new ServerApi.FeedPost(this.content, feedText);
        this.owner.adapter.feedTasks.sendFeedPostWithOptions(this.owner.adapter.context, this.owner.adapter.groupId, post, true);
    }
}
