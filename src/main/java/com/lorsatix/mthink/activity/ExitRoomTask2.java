/*
 * Leaves a chatbot room in the background. The task removes the room from the chat service and
 * deletes a group room's local record and holder entry. It drops the current user from the room's
 * members and deletes the room's stored messages. The activity refreshes only if every step
 * succeeded.
 */
package com.lorsatix.mthink.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class ExitRoomTask2 extends AsyncTask<Void, Void, Boolean> {
    final ChattbotActivity activity;

    ExitRoomTask2(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
            AppLog.debug("ChattbotActivity", "runTaskExitRoom - try to exit room [" + activity.chatRoom.getDisplayName(activity) + "]");
        }

        try {
            String roomId = activity.chatRoom.topic;
            // An empty or null topic is reported as a failure, and nothing is removed.
            if (TextUtils.isEmpty(roomId)) {
                AppLog.error("ChattbotActivity", "exitRoom - topic is NULL !!!");
                return Boolean.FALSE;
            }
            activity.chatService.removeRoom(roomId);
            // Only group rooms have their room record deleted and are removed from the channel
            // holder. Other rooms keep those entries.
            if (activity.chatRoom.isGroupRoom()) {
                activity.chatRoom.delete(activity);
                activity.channelHolder.removeRoom(activity.chatRoom);
            }

            activity.chattContent.removeMember(roomId, activity.userId);

            Uri delUri = TTTalkContent.ChatMessage.getTopicUriFor(roomId);
            activity.getContentResolver().delete(delUri, null, null);
        } catch (Exception e) {
            AppLog.warn("ChattbotActivity", "clearChatts - Exception=" + e.getMessage(), e);
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A FALSE result leaves the screen unrefreshed, and the user sees no error message.
        if (result) {
            activity.onRefresh();
        }
    }
}
