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
		if (AppLog.fileLogEnabled || AppLog.traceEnabled) AppLog.debug("ChattActivity", "runTaskExitRoom - try to exit room [" + activity.room.getDisplayName(activity) + "]");
		
		try {
			// The room id serves as the topic; an empty one stops the exit, so the screen stays
			// open.
			String topic = activity.room.roomId;
			if (TextUtils.isEmpty(topic)) {
				AppLog.warn("ChattActivity", "exitRoom - topic is NULL !!!");
				return false;
			}
			
			// Steps go: release topic, clear and store group info, exit on the chat service, then
			// delete local messages.
			activity.topicManager.release(topic);
			
			if (activity.room.isGroupRoom()) {
				activity.room.clearGroupInfo(activity);
				activity.roomStore.update(activity.room);
			}
			
			activity.chatService.exitRoom(topic, activity.userId);
			
			// 해당 ROOM_ID의 메시지들을 지워준다.
			Uri deleteUri = TTTalkContent.ChatMessage.getRoomUri(topic);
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
