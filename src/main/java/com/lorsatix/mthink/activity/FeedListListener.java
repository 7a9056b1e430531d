/*
 * Routes FeedListFragment events to TTTalkMainActivity. Taps on a feed, a comment, a hashtag, the
 * compose button or a channel each start the matching screen, and clearing notifications resets
 * the notice badge on a tab. Pin, hide, update, remove, like, share and list-loaded events are
 * accepted and ignored, so those changes trigger nothing here.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.TabItemView;

class FeedListListener implements FeedListFragment.FeedStateListener {
    final TTTalkMainActivity activity;

    FeedListListener(TTTalkMainActivity tTTalkMainActivity) {
        this.activity = tTTalkMainActivity;
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onFeedPinned(FeedListFragment state, String feedId) {
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onFeedHidden(FeedListFragment state, String feedId) {
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onFeedUpdated(FeedListFragment state, String feedId) {
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onFeedRemoved(FeedListFragment state, String feedId) {
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onFeedLiked(FeedListFragment state, String feedId) {
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onFeedShared(FeedListFragment state, String feedId) {
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onFeedListLoaded(FeedListFragment state) {
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onFeedClicked(FeedListFragment state, String feedId, TTTalkContent.Feed user) {
        // The feed id is not passed. The detail screen opens from the member's feedId and
        // feedType.
        FeedDetailActivity.start(this.activity, user.feedType, user.feedId);
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onCommentClicked(FeedListFragment state, String feedId, TTTalkContent.Feed user) {
        // Unlike the feed tap, the comment screen also receives the clicked feedId, alongside the
        // member's feedType and feedId.
        FeedDetailCommentActivity.startComment(this.activity, feedId, user.feedType, user.feedId);
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onHashTagClicked(FeedListFragment state, String hashTag) {
        FeedHashTagActivity.start(this.activity, hashTag);
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onNotificationBadgeCleared(FeedListFragment state) {
        // The whole notice count is cleared by adding its negative: with a count of 4,
        // addNoticeCount(-4) leaves 0. A count of zero or less skips the tab update entirely.
        int count = this.activity.badgeCounter.getNoticeCount();
        if (count > 0) {
            // The tab index comes from getTabPosition(0). That tab's view is cast to TabItemView
            // and shows the count re-read after the subtraction.
            int tabIndex = this.activity.getTabPosition(0);
            this.activity.badgeCounter.addNoticeCount(-count);
            ((TabItemView) this.activity.tabLayout.getTabView(tabIndex)).setBadgeNumber(this.activity.badgeCounter.getNoticeCount());
        }
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onComposeClicked(FeedListFragment state, String roomId) {
        // The roomId argument is not used, and the compose screen opens with no extra data.
        FeedComposeActivity.start(this.activity);
    }

    @Override // com.lorsatix.mthink.activity.FeedListFragment.FeedStateListener
    public void onChannelClick(FeedListFragment state, String groupId, TTTalkContent.Feed feed) {
        // A channel's feed is sent by the channel.
        ChannelActivity.startWithChannelId(this.activity, feed.senderId);
    }
}
