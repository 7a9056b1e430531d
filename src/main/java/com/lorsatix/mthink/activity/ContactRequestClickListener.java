package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Click handler for a feed row's sympathy button. It submits the stored draft text for the bound
 * feed.
 */
class ContactRequestClickListener implements View.OnClickListener {
    final FeedListAdapter owner;
    final TTTalkContent.ChatMember content;
    final FeedState.FeedViewHolder holder;

    ContactRequestClickListener(final FeedListAdapter owner, final TTTalkContent.ChatMember content, final FeedState.FeedViewHolder holder) {
        this.owner = owner;
        this.content = content;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A task already registered under this feed id means a post is in flight, so repeated
        // clicks do nothing.
        if (this.owner.adapter.feedTasks.findTask(content.id) != null) {
            return;
        }

        holder.optionButton.setEnabled(false);
        holder.sympathyButton.setEnabled(false);
        String feedText = this.owner.adapter.contentStore.getDraftText(this.content.id);
        // Empty or null draft text sends nothing, and both buttons stay disabled as set above.
        if (TextUtils.isEmpty(feedText)) {
            return;
        }

        ServerApi.FeedPost post = new ServerApi.FeedPost(this.content, feedText);
        this.owner.adapter.feedTasks.runTask(this.owner.adapter.context, this.owner.adapter.requestCode, post, true);
    }
}
