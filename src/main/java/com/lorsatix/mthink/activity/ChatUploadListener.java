/*
 * Reflects file-upload callbacks in the open chat screen. Every callback first checks that the
 * upload's topic matches the room shown by the activity, so uploads for other rooms change nothing
 * here. Progress and start update the visible row's progress bar. Completion and error copy the
 * upload's final message state onto the in-memory chat message. An error also re-sorts the chat
 * list and redraws it.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.common.FileUploader;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Collections;

class ChatUploadListener implements FileUploader.UploadListener {

    final ChattbotActivity activity;

    ChatUploadListener(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(TTTalkContent.ChatUploadMessage message, float progress) {
        if(activity.chatRoom.isSameTopic(message.topic)) {
            if(AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("ChattbotActivity", "onProgressUpload - progress=" + progress);
            }

            // getHolder returns null when no on-screen row holds this message, and then there is
            // nothing to update.
            ChattbotActivity.ChatViewHolder holder = activity.getHolder(message);
            if(holder != null) {
                // The cast truncates the fractional progress, so 42.7 shows as 42.
                holder.updateUploadProgress((int)progress);
            }
        }
    }

    @Override
    public void onStart(TTTalkContent.ChatUploadMessage message) {
        if(activity.chatRoom.isSameTopic(message.topic)) {
            ChattbotActivity.ChatViewHolder holder = activity.getHolder(message);
            if(holder != null) {
                holder.updateUploadProgress(0);
            }
        }
    }

    @Override
    public void onComplete(TTTalkContent.ChatUploadMessage message) {
        // A failure while applying the completion is logged as a warning instead of being thrown
        // back into the uploader.
        try {
            if(activity.chatRoom.isSameTopic(message.topic)) {
                TTTalkContent.ChatMessage chatt = activity.getChattById(message.messageId);
                if(chatt != null) {
                    // The upload message carries the final state. Copying it onto the list's own
                    // message keeps later redraws consistent with the server result.
                    chatt.msgState = message.msgState;
                }

                ChattbotActivity.ChatViewHolder holder = activity.getHolder(message);
                if(holder != null) {
                    // On success the progress bar is hidden, and the rest of the row is left as it
                    // was.
                    holder.setUploadProgressVisible(View.GONE);
                }
            }
        } catch(Exception ex) {
            AppLog.warn("ChattbotActivity", "onSuccessUpload - Exception=" + ex.getMessage(), ex);
        }
    }

    @Override
    public void onError(TTTalkContent.ChatUploadMessage message) {
        if(activity.chatRoom.isSameTopic(message.topic)) {
            if(AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("ChattbotActivity", "onFailureUpload - chattUpload.mMessageState=" + message.msgState);
            }

            TTTalkContent.ChatMessage chatt = activity.getChattById(message.messageId);
            if(chatt != null) {
                chatt.msgState = message.msgState;
            }

            // TTTalkContent.ChatTextMessage serves as the comparator here. The list is re-sorted
            // before the refresh so that the changed state is drawn in sorted order.
            Collections.sort(activity.chatts, new TTTalkContent.ChatTextMessage());
            activity.refreshChattList();
        }
    }
}
