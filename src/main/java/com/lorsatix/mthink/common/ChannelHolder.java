package com.lorsatix.mthink.common;

import android.content.Context;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONObject;

public class ChannelHolder {
	static final String TAG = "ChannelHolder";

	public static ChannelHolder getInstance(Context context) { return null; }

	public interface ChatEventListener {
		void onStateChanged(int state);
		void onError(ErrorResponse error);
	}

	public static class UserJsonParser {
		public static TTTalkContent.UserInfo parseUser(JSONObject json) { return null; }
		public static TTTalkContent.GroupSummary parseGroup(JSONObject json) { return null; }
	}

	public interface ChangeListener {
		void onUserCacheLoaded(int state);
		void onTaskStarted(AsyncTaskWrapper.TaskRegistry task);
		void onRequestSent(AsyncTaskWrapper.TaskRegistry task, int requestId);
		void onMessageRead(AsyncTaskWrapper.TaskRegistry task, int requestId, String tempId, long seq, int count);
		void onMessageSent(AsyncTaskWrapper.TaskRegistry task, int requestId, String tempId, boolean newItem);
		void onPollAdded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Poll poll);
		void onChatRoomAdded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ChatRoom channel);
		void onFeedAdded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ChatMember feed);
		void onGroupRemoved(AsyncTaskWrapper.TaskRegistry task, String groupId);
		void onFeedPosted(AsyncTaskWrapper.TaskRegistry task, String taskName, ServerApi.FeedPost feedInfo);
		void onFeedReplaced(AsyncTaskWrapper.TaskRegistry task, String taskName, TTTalkContent.ChatMember feedInfo);
		void onGroupLoaded(AsyncTaskWrapper.TaskRegistry task, String taskName, boolean isFeed, int total);
		void onFeedsLoaded(AsyncTaskWrapper.TaskRegistry task, String taskName, TTTalkContent.ChatMember[] feeds);
		void onAttachmentsLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Attachment[] attachments);
		void onChannelsLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Channel[] channels);
		void onExtendMenusLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ExtendMenu[] menus);
		void onGroupSummariesLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.GroupSummary[] groups);
		void onUsersLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.UserInfo[] users);
		void onError(ErrorResponse error);
		void onGroupVisibilityChanged(String key, boolean forced);
		void onSyncStateChanged(int state);
		void onTaskFinished(AsyncTaskWrapper.TaskRegistry task);
		void onPollUpdated(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Poll poll);
		void onChatRoomUpdated(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ChatRoom channel);
		void onFeedUpdated(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ChatMember feed);
		void onFeedRemoved(AsyncTaskWrapper.TaskRegistry task, String id);
		void onMoreFeedsLoaded(AsyncTaskWrapper.TaskRegistry task, String taskName, TTTalkContent.ChatMember[] feeds);
		void onConnectionStateChanged(int state);
		void onTaskCancelled(AsyncTaskWrapper.TaskRegistry task);
		void onPollRemoved(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Poll poll);
		void onChatRoomRemoved(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ChatRoom channel);
		void onChannelRemoved(AsyncTaskWrapper.TaskRegistry task, String id);
		void onTaskFailed(AsyncTaskWrapper.TaskRegistry task);
		void onChannelLeft(AsyncTaskWrapper.TaskRegistry task, String leaverId);
		void onTaskQueued(AsyncTaskWrapper.TaskRegistry task);
		void onTaskRetried(AsyncTaskWrapper.TaskRegistry task);
	}
}
