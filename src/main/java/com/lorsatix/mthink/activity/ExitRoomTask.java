package com.lorsatix.mthink.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Leaves the current room in the background and closes the chat screen on success.
 */
class ExitRoomTask extends AsyncTask<Void, Void, Boolean> {
	
	final ChattActivity activity;
	
	ExitRoomTask(ChattActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (AppLog.fileLogEnabled || AppLog.traceEnabled) AppLog.debug("ChattActivity", "runTaskExitRoom - try to exit room [" + activity.chattRoom.getDisplayName(activity) + "]");
		
		try {
			// An empty topic stops the exit, so the screen stays open.
			String topic = activity.chattRoom.topic;
			if (TextUtils.isEmpty(topic)) {
				AppLog.warn("ChattActivity", "exitRoom - topic is NULL !!!");
				return false;
			}
			
			// Steps go: release topic, drop the group's room, exit on the chat service, then
			// delete local messages.
			activity.chatService.clearRoom(topic);
			
			if (activity.chattRoom.isGroupRoom()) {
				activity.channelHolder.removeRoom(activity.chattRoom);
			}
			
			activity.chatService.exitRoom(topic, activity.userId);
			
			// 해당 ROOM_ID의 메시지들을 지워준다.
			Uri deleteUri = TTTalkContent.ChatMessage.getTopicUriFor(topic);
			activity.getContentResolver().delete(deleteUri, null, null);
		} catch (Exception e) {
			AppLog.error("ChattActivity", "clearChatts - Exception=" + e.getMessage(), e);
			return false;
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result == true) activity.onRefresh();
	}
}
