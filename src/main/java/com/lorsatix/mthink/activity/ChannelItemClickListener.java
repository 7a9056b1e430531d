package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Click handler for one feed row that forwards the click to the adapter-level listener, together
 * with the adapter and its groupId.
 */
class ChannelItemClickListener implements View.OnClickListener {
    final FeedListAdapter owner;
    final TTTalkContent.Feed item;
    ChannelItemClickListener(FeedListAdapter fragment, TTTalkContent.Feed channelMember) {
        owner = fragment;
        item = channelMember;
    }

    @Override
    public void onClick(View v) {
        // Items in any state other than 0 ignore the click.
        if (item.state != 0) {
            return;
        }
        // With no registered listener, the click does nothing.
        if (owner.adapter.listener != null) {
            owner.adapter.listener.onChannelClick(owner.adapter, owner.adapter.groupId, item);
        }
    }
}
