/*
 * Turns taps in the hashtag screen's feed lists into navigation, with one listener instance shared
 * by every list stacked in that screen's fragment container.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Feed list events of the hashtag screen: a feed opens its detail and another hashtag its own
 * list, both stacked in the screen; compose starts a new feed. The others do nothing.
 */
class FeedHashTagListener implements FeedListFragment.FeedStateListener {
	final FeedHashTagActivity activity;

	FeedHashTagListener(FeedHashTagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFeedPinned(FeedListFragment state, String feedId) {
	}

	@Override
	public void onFeedHidden(FeedListFragment state, String feedId) {
	}

	@Override
	public void onFeedUpdated(FeedListFragment state, String feedId) {
	}

	@Override
	public void onFeedRemoved(FeedListFragment state, String feedId) {
	}

	@Override
	public void onFeedLiked(FeedListFragment state, String feedId) {
	}

	@Override
	public void onFeedShared(FeedListFragment state, String feedId) {
	}

	@Override
	public void onFeedListLoaded(FeedListFragment state) {
	}

	@Override
	public void onFeedClicked(FeedListFragment state, String feedId, TTTalkContent.Feed feed) {
		// A list built by FeedListFragment.create has feed type 6, so getStateKey returns its
		// hashtag and the detail is keyed by that tag.
		FeedDetailFragment detail = FeedDetailFragment.newHashTagInstance(feed.feedType, feedId, state.getStateKey());
		// The detail reports to the activity's own feed listener, not to this one.
		detail.setListener(activity.feedListener);
		activity.fragmentContainer.push(detail, R.anim.slide_to_left, R.anim.slide_zoom_out);
	}

	@Override
	public void onCommentClicked(FeedListFragment state, String feedId, TTTalkContent.Feed feed) {
		FeedDetailCommentActivity.startComment(activity, state.getStateKey(), feed.feedType, feedId);
	}

	@Override
	public void onHashTagClicked(FeedListFragment state, String hashTag) {
		FeedListFragment next = FeedListFragment.create(hashTag);
		// Reusing this listener routes the stacked list's events through the same activity.
		next.setListener(this);
		activity.fragmentContainer.push(next, R.anim.slide_to_left, R.anim.slide_zoom_out);
	}

	@Override
	public void onNotificationBadgeCleared(FeedListFragment state) {
	}

	@Override
	public void onComposeClicked(FeedListFragment state, String roomId) {
		// The roomId is not used; the compose screen opens with no group or channel.
		FeedComposeActivity.start(activity);
	}

	@Override
	public void onChannelClick(FeedListFragment state, String groupId, TTTalkContent.Feed feed) {
		// The channel opened is the feed's sender, not the groupId argument.
		ChannelActivity.startWithChannelId(activity, feed.senderId);
	}
}
