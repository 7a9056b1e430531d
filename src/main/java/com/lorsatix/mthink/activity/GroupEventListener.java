package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ActivityStack;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Handles feed events for GroupActivity by pushing fragments or starting activities for the given
 * group.
 */
class GroupEventListener
	implements FeedListFragment.FeedStateListener
{
	final GroupActivity activity;
	
	GroupEventListener(GroupActivity activity)
	{
		this.activity = activity;
	}
	
	public void onFeedStateReset(FeedListFragment fragment)
	{
	}
	
	public void onBackRequested(FeedListFragment fragment)
	{
		activity.onBackPressed();
	}
	
	public void onCalendarClick(FeedListFragment fragment, String groupId)
	{
		CalendarFragment calendarFragment = CalendarFragment.newInstanceForGroup(groupId);
		calendarFragment.setListener(new FeedDetailListener2(this));
		activity.screenStack.push(calendarFragment, R.anim.slide_from_bottom, R.anim.hold);
	}
	
	public void onGroupClosed(FeedListFragment fragment, String groupId)
	{
		try {
			// count is the number of activities closed for this group tag. With none closed, a
			// stack at its root refreshes and otherwise every screen above the root pops.
			int count = ActivityStack.getInstance().finishMatchingTag(groupId);
			if(count == 0) {
				if(activity.screenStack.isRoot()) {
					activity.onRefresh();
				} else {
					activity.popAllScreens();
				}
			} else {
				// When other activities were closed, the refresh is posted 500 ms later on the
				// background executor instead of running now.
				TTTalkApplication.mainHandler.postDelayed(new DelayedRefreshRunnable(this), 500);
			}
		}catch(Exception e) {
			// Failures are logged only. The caller never sees them.
			AppLog.warn("GroupActivity", "onGroupClosed - Exception=" + e.getMessage(), e);
		}
	}
	
	@Override
	public void onHashTagClicked(FeedListFragment fragment, String hashTag)
	{
		FeedHashTagActivity.start(activity, hashTag);
	}
	
	public void onChattClick(FeedListFragment fragment, String groupId)
	{
		ChattActivity.startWithGroup(activity, groupId);
	}
	
	@Override
	public void onComposeClicked(FeedListFragment fragment, String groupId)
	{
		FeedComposeActivity.startWithGroup(activity, groupId);
	}
	
	public void onPollClick(FeedListFragment fragment, String groupId)
	{
		PollActivity.startWithGroup(activity, groupId);
	}
	
	public void onSearchClick(FeedListFragment fragment, String groupId)
	{
		// The search screen opens at its feed tab. It has no group scope, so the group is not
		// passed.
		SearchActivity.start(activity, R.string.search_tab_feed);
	}
	
	public void onMembersClick(FeedListFragment fragment, String groupId)
	{
		// The group's members open in the pushed member list fragment.
		MemberListFragment membersFragment = MemberListFragment.newInstance(groupId);
		membersFragment.setListener(new BackPressCallback2(this));
		activity.screenStack.push(membersFragment, R.anim.slide_from_bottom, R.anim.hold);
	}
	
	public void onSettingsClick(FeedListFragment fragment, String groupId)
	{
		// The group's page opens once its members are synced (GroupUserCacheCallback, mode). A
		// screen opened since may have taken the one sync listener, so the activity's is set again.
		activity.mode = GroupActivity.MODE_SETTINGS;
		activity.loadingDialog.show();
		activity.channelHolder.addChatEventListener(activity.chatEventListener);
		activity.channelHolder.refreshMembers(groupId, UserSettings.getInstance(activity).readLastCacheTimeFor(groupId));
	}
	
	@Override
	public void onCommentClicked(FeedListFragment fragment, String feedId, TTTalkContent.Feed chatMember)
	{
		// chatMember must be non-null, since it supplies the feed type. The group is the one the
		// list shows.
		FeedDetailCommentActivity
			.startComment(activity, fragment.getStateKey(), chatMember.feedType, feedId);
	}
	
	@Override
	public void onFeedClicked(FeedListFragment fragment, String feedId, TTTalkContent.Feed chatMember)
	{
		FeedDetailActivity.startInGroup(activity, fragment.getStateKey(), chatMember.feedType, feedId);
	}
	
	@Override
	public void onFeedPinned(FeedListFragment fragment, String feedId)
	{
	}
	
	@Override
	public void onFeedHidden(FeedListFragment fragment, String feedId)
	{
	}
	
	@Override
	public void onFeedUpdated(FeedListFragment fragment, String feedId)
	{
	}
	
	@Override
	public void onFeedRemoved(FeedListFragment fragment, String feedId)
	{
	}
	
	@Override
	public void onFeedLiked(FeedListFragment fragment, String feedId)
	{
	}
	
	@Override
	public void onFeedShared(FeedListFragment fragment, String feedId)
	{
	}
	
	@Override
	public void onFeedListLoaded(FeedListFragment fragment)
	{
	}
	
	@Override
	public void onNotificationBadgeCleared(FeedListFragment fragment)
	{
	}
	
	@Override
	public void onChannelClick(FeedListFragment fragment, String groupId, TTTalkContent.Feed feed)
	{
		// A channel's feed is sent by the channel.
		ChannelActivity.startWithChannelId(activity, feed.senderId);
	}
}
