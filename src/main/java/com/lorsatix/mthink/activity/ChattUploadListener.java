/*
 * Relays file upload events to the chat screen and ignores any event whose topic differs from the
 * open room. Progress events reach the row's view holder found for the upload message. Error and
 * completion both copy the upload's state onto the message with the same id in the list. Error
 * then re-sorts and refreshes the whole list, while completion only hides that row's progress bar.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.FileUploader;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Collections;

class ChattUploadListener implements FileUploader.UploadListener {
    final ChattActivity activity;

    ChattUploadListener(ChattActivity chattActivity) {
        activity = chattActivity;
    }

    @Override
    public void onStart(TTTalkContent.ChatUploadMessage chatUploadMessage) {
        if (activity.chattRoom.isSameTopic(chatUploadMessage.topic)) {
            ChattActivity.ChatViewHolder viewHolder = activity.findViewHolder(chatUploadMessage);
            if (viewHolder != null) {
                // A new upload starts its row's bar at zero; when no holder is found, nothing is
                // drawn.
                viewHolder.updateUploadProgress(0);
            }
        }
    }

    @Override
    public void onProgress(TTTalkContent.ChatUploadMessage chatUploadMessage, float f) {
        if (activity.chattRoom.isSameTopic(chatUploadMessage.topic)) {
            if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("ChattActivity", "onProgressUpload - progress=" + f);
            }
            ChattActivity.ChatViewHolder viewHolder = activity.findViewHolder(chatUploadMessage);
            if (viewHolder != null) {
                // The float progress is truncated, so 57.9 shows as 57.
                viewHolder.updateUploadProgress((int) f);
            }
        }
    }

    @Override
    public void onError(TTTalkContent.ChatUploadMessage chatUploadMessage) {
        TTTalkContent.ChatMessage findChatt;
        if (activity.chattRoom.isSameTopic(chatUploadMessage.topic)) {
            if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("ChattActivity", "onFailureUpload - chattUpload.mMessageState=" + chatUploadMessage.msgState);
            }
            findChatt = activity.findMessageByKey(chatUploadMessage.messageId);
            if (findChatt != null) {
                findChatt.msgState = chatUploadMessage.msgState;
            }
            // The list is re-sorted with a ChatTextMessage instance as comparator before the
            // refresh redraws it.
            Collections.sort(activity.chattList, new TTTalkContent.ChatTextMessage());
            activity.refreshChatList();
        }
    }

    @Override
    public void onComplete(TTTalkContent.ChatUploadMessage chatUploadMessage) {
        // Any exception while updating is logged as a warning and not passed back to the uploader.
        try {
            if (activity.chattRoom.isSameTopic(chatUploadMessage.topic)) {
                TTTalkContent.ChatMessage findChatt = activity.findMessageByKey(chatUploadMessage.messageId);
                if (findChatt != null) {
                    findChatt.msgState = chatUploadMessage.msgState;
                }
                ChattActivity.ChatViewHolder viewHolder = activity.findViewHolder(chatUploadMessage);
                if (viewHolder != null) {
                    viewHolder.setUploadProgressVisibility(8);
                }
            }
        } catch (Exception e) {
            AppLog.warn("ChattActivity", "onSuccessUpload - Exception=" + e.getMessage(), e);
        }
    }
}
