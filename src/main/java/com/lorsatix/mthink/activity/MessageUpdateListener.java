/*
 * Applies finished file downloads to the open chat screen, but only for messages whose topic
 * matches the shown room. When the message's row is on screen, the row's own message gets the new
 * local path and is rebound. Otherwise the message in the activity's list is updated, so it shows
 * the path when its row is next bound.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.FileDownloader;
import com.lorsatix.mthink.store.TTTalkContent;

class MessageUpdateListener implements FileDownloader.DownloadListener2 {

    final ChattbotActivity activity;

    MessageUpdateListener(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadComplete(TTTalkContent.ChatFileMessage message) {
        if(activity.chatRoom.isSameTopic(message.topic)) {
            ChattbotActivity.ChatViewHolder holder = activity.getHolder(message);
            if(holder != null) {
                // The row's message is cast to a file message, so this holder is assumed to show a
                // file chat.
                TTTalkContent.ChatFileMessage chatt = (TTTalkContent.ChatFileMessage)holder.chatt;
                if(chatt != null) {
                    chatt.localPath = message.localPath;
                    // View type 1 is bound with bindLeftFile; every other type is bound with
                    // bindFile.
                    if(activity.getChattViewType(chatt) == 1) {
                        holder.bindLeftFile(chatt);
                    } else {
                        holder.bindFile(chatt);
                    }
                }
            } else {
                // With no visible row, only the stored message changes and nothing is redrawn now.
                TTTalkContent.ChatFileMessage chatt = (TTTalkContent.ChatFileMessage)activity.getChattById(message.messageId);
                if(chatt != null) {
                    chatt.localPath = message.localPath;
                }
            }
        }
    }

    @Override
    public void onDownloadProgress(TTTalkContent.ChatFileMessage message, int progress) {
        if(activity.chatRoom.isSameTopic(message.topic)) {
            if(progress != 1 && progress != 2) {
            }
        }
    }
}
