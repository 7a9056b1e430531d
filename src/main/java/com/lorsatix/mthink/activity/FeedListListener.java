package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.TabItemView;

/**
 * Routes feed list events to the main activity. Only the click, badge and compose callbacks act;
 * the others do nothing.
 */
class FeedListListener implements FeedState.FeedStateListener {
    final TTTalkMainActivity activity;

    FeedListListener(TTTalkMainActivity tTTalkMainActivity) {
        this.activity = tTTalkMainActivity;
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onFeedPinned(FeedState state, String feedId) {
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onFeedHidden(FeedState state, String feedId) {
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onFeedUpdated(FeedState state, String feedId) {
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onFeedRemoved(FeedState state, String feedId) {
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onFeedLiked(FeedState state, String feedId) {
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onFeedShared(FeedState state, String feedId) {
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onFeedListLoaded(FeedState state) {
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onFeedClicked(FeedState state, String feedId, TTTalkContent.ChatMember user) {
        // The feed id is not passed. The detail screen opens from the member's feedId and
        // feedType.
        FeedDetailActivity.start(this.activity, user.feedType, user.feedId);
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onCommentClicked(FeedState state, String feedId, TTTalkContent.ChatMember user) {
        // Opens the comment screen with both the feed id and the member's item.
        FeedDetailCommentActivity.startComment(this.activity, feedId, user.feedType, user.feedId);
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onHashTagClicked(FeedState state, String hashTag) {
        FeedHashTagActivity.start(this.activity, hashTag);
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onNotificationBadgeCleared(FeedState state) {
        int count = this.activity.badgeCounter.getNoticeCount();
        // Nothing happens at zero or below, so the badge is not redrawn needlessly.
        if (count > 0) {
            int tabIndex = this.activity.getTabPosition(0);
            // Subtracts the whole current count, so the counter ends at 0. For example, 7 unread
            // becomes add(-7).
            this.activity.badgeCounter.addNoticeCount(-count);
            ((TabItemView) this.activity.tabLayout.getTabView(tabIndex)).setBadgeNumber(this.activity.badgeCounter.getNoticeCount());
        }
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onComposeClicked(FeedState state, String roomId) {
        FeedComposeActivity.start(this.activity);
    }

    @Override // com.lorsatix.mthink.activity.FeedState.FeedStateListener
    public void onChannelClick(FeedState state, String groupId, TTTalkContent.ChatMember feed) {
        // A channel's feed is sent by the channel.
        ChannelActivity.startWithChannelId(this.activity, feed.senderId);
    }
}
