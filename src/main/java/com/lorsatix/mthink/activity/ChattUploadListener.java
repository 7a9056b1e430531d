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
        if (activity.uploadTracker.contains(chatUploadMessage.uploadId)) {
            ChattActivity.ChatViewHolder viewHolder = ChattActivity.access$13300(activity, chatUploadMessage);
            if (viewHolder != null) {
                viewHolder.setProgress(0);
            }
        }
    }

    @Override
    public void onProgress(TTTalkContent.ChatUploadMessage chatUploadMessage, float f) {
        if (activity.uploadTracker.contains(chatUploadMessage.uploadId)) {
            if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("ChattActivity", "onProgressUpload - progress=" + f);
            }
            ChattActivity.ChatViewHolder viewHolder = ChattActivity.access$13300(activity, chatUploadMessage);
            if (viewHolder != null) {
                viewHolder.setProgress((int) f);
            }
        }
    }

    @Override
    public void onError(TTTalkContent.ChatUploadMessage chatUploadMessage) {
        TTTalkContent.ChatMessage findChatt;
        if (activity.uploadTracker.contains(chatUploadMessage.uploadId)) {
            if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("ChattActivity", "onFailureUpload - chattUpload.mMessageState=" + chatUploadMessage.messageState);
            }
            findChatt = ChattActivity.access$10900(activity, chatUploadMessage.chattId);
            if (findChatt != null) {
                findChatt.messageState = chatUploadMessage.messageState;
            }
            Collections.sort(activity.messages, new TTTalkContent.ChatTextMessage());
            activity.updateList();
        }
    }

    @Override
    public void onComplete(TTTalkContent.ChatUploadMessage chatUploadMessage) {
        try {
            if (activity.uploadTracker.contains(chatUploadMessage.uploadId)) {
                TTTalkContent.ChatMessage findChatt = ChattActivity.access$10900(activity, chatUploadMessage.chattId);
                if (findChatt != null) {
                    findChatt.messageState = chatUploadMessage.messageState;
                }
                ChattActivity.ChatViewHolder viewHolder = ChattActivity.access$13300(activity, chatUploadMessage);
                if (viewHolder != null) {
                    viewHolder.setProgressVisibility(8);
                }
            }
        } catch (Exception e) {
            AppLog.warn("ChattActivity", "onSuccessUpload - Exception=" + e.getMessage(), e);
        }
    }
}
