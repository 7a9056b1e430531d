/*
 * Clears the current chat room in the background. It tells the chat service to clear the room's
 * topic and deletes the room's stored messages through the content resolver; then, on the UI
 * thread, it empties the in-memory message list and redraws it. The list is cleared only when both
 * background steps finish without an exception.
 */
package com.lorsatix.mthink.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class ClearChattsTask extends AsyncTask<Void, Void, Boolean> {
        final ChattActivity activity;

        ClearChattsTask(ChattActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String topic = activity.chattRoom.topic;
                // An empty or null topic ends the task with false, and neither the service nor the
                // stored messages are touched.
                if (TextUtils.isEmpty(topic)) {
                    AppLog.warn("ChattActivity", "clearChatts - topic is NULL !!!");
                    return false;
                }
                activity.chatService.clearRoom(topic);
                Uri uri = TTTalkContent.ChatMessage.getTopicUriFor(topic);
                activity.getContentResolver().delete(uri, null, null);
                return true;
            } catch (Exception e) {
                AppLog.warn("ChattActivity", "clearChatts - Exception=" + e.getMessage(), e);
            }
            return false;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            if(result){
                activity.chattList.clear();
                activity.chattAdapter.notifyDataSetChanged();
            }
        }
    }
