package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ActivityStack;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Handles feed events for GroupActivity by pushing fragments, showing the action view or starting
 * activities for the given group.
 */
class GroupEventListener
	implements FeedState.FeedStateListener
{
	final GroupActivity activity;
	
	GroupEventListener(GroupActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onFeedStateReset(FeedState fragment)
	{
	}
	
	@Override
	public void onBackRequested(FeedState fragment)
	{
		activity.onBackPressed();
	}
	
	@Override
	public void onCalendarClick(FeedState fragment, String groupId)
	{
		CalendarFragment calendarFragment = CalendarFragment.newInstanceForGroup(groupId);
		calendarFragment.setListener(new FeedDetailListener2(this));
		activity.fragmentStack.push(calendarFragment, R.anim.slide_from_bottom, R.anim.hold);
	}
	
	@Override
	public void onGroupClosed(FeedState fragment, String groupId)
	{
		try {
			// count is the number of activities closed for this group tag. With none closed, an
			// empty fragment stack refreshes and otherwise the group closes.
			int count = ActivityStack.getInstance().finishMatchingTag(groupId);
			if(count == 0) {
				if(activity.fragmentStack.isEmpty()) {
					activity.onRefresh();
				} else {
					activity.closeGroup();
				}
			} else {
				// When other activities were closed, the refresh is posted 500 ms later on the
				// background executor instead of running now.
				TTTalkApplication.backgroundExecutor.postDelayed(new DelayedRefreshRunnable(this), 500);
			}
		}catch(Exception e) {
			// Failures are logged only. The caller never sees them.
			AppLog.warn("GroupActivity", "onGroupClosed - Exception=" + e.getMessage(), e);
		}
	}
	
	@Override
	public void onHashtagClick(FeedState fragment, String groupId)
	{
		FeedHashTagActivity.start(activity, groupId);
	}
	
	@Override
	public void onChattClick(FeedState fragment, String groupId)
	{
		ChattActivity.startWithGroup(activity, groupId);
	}
	
	@Override
	public void onComposeClick(FeedState fragment, String groupId)
	{
		FeedComposeActivity.startWithGroup(activity, groupId);
	}
	
	@Override
	public void onPollClick(FeedState fragment, String groupId)
	{
		PollActivity.startWithGroup(activity, groupId);
	}
	
	@Override
	public void onSearchClick(FeedState fragment, String groupId)
	{
		// 그룹 검색 버튼을 클릭한 경우에는 그룹에서 검색하기위한 popup window (action view)를 제공한다.
		activity.actionGroupId = groupId;
		activity.actionType = GroupActivity.ACTION_SEARCH;
		// An action view that is already open is only switched to the new type and group.
		// Otherwise it gets its listener, is shown and is bound to the group.
		if(activity.actionViewShowing) {
			activity.updateActionView();
		} else {
			if(activity.actionViewHelper != null) {
				activity.actionViewHelper.setListener(activity.actionViewListener);
			}
			activity.actionViewShowing = true;
			activity.actionViewDialog.show();
			activity.actionViewHelper.bind(groupId);
		}
	}
	
	@Override
	public void onMembersClick(FeedState fragment, String groupId)
	{
		// The feature flag decides between a pushed member list fragment and the shared action
		// view.
		if(AppConfig.FeatureFlags.isFlagN()) {
			MemberListFragment membersFragment = MemberListFragment.newInstance(groupId);
			membersFragment.setListener(new BackPressCallback2(this));
			activity.fragmentStack.push(membersFragment, R.anim.slide_from_bottom, R.anim.hold);
		} else {
			// 그룹 회원 버튼을 클릭한 경우에도 같은 위치에 action view를 제공한다.
			activity.actionGroupId = groupId;
			activity.actionType = GroupActivity.ACTION_MEMBERS;
			if(activity.actionViewShowing) {
				activity.updateActionView();
			} else {
				activity.actionViewShowing = true;
				activity.actionViewDialog.show();
				if(activity.actionViewHelper != null) {
					activity.actionViewHelper.setListener(activity.actionViewListener);
				}
				activity.actionViewHelper.bind(groupId);
			}
		}
	}
	
	@Override
	public void onFeedCommentClick(FeedState fragment, String groupId, TTTalkContent.ChatMember chatMember)
	{
		// chatMember must be non-null, since it supplies the feed id and kind.
		FeedDetailCommentActivity
			.startComment(activity, groupId, chatMember.feedId, chatMember.feedKind);
	}
	
	@Override
	public void onFeedClick(FeedState fragment, String groupId, TTTalkContent.ChatMember chatMember)
	{
		FeedDetailActivity.startInGroup(activity, groupId, chatMember.feedId, chatMember.feedKind);
	}
}
