/*
 * Applies finished file downloads to the chat screen that is open. A message from another topic is
 * ignored. If the message's row is on screen, its message gets the new local path and the row is
 * rebound. Otherwise only the stored message object is updated.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.FileDownloader;
import com.lorsatix.mthink.store.TTTalkContent;

class ChattMessageListener implements FileDownloader.DownloadListener2 {
    final ChattActivity activity;

    ChattMessageListener(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadProgress(TTTalkContent.ChatFileMessage message, int progress) {
        if (activity.chattRoom.isSameTopic(message.topic) && progress != 1 && progress != 2) {
        }
    }

    @Override
    public void onDownloadComplete(TTTalkContent.ChatFileMessage message) {
        // Downloads for rooms other than the open one change nothing here.
        if (activity.chattRoom.isSameTopic(message.topic)) {
            ChattActivity.ChatViewHolder viewHolder = activity.findViewHolder(message);
            if (viewHolder != null) {
                TTTalkContent.ChatFileMessage cur = (TTTalkContent.ChatFileMessage) viewHolder.chatt;
                if (cur != null) {
                    cur.localPath = message.localPath;

                    // View type 1 rebinds the row with the left-side file layout, and any other
                    // type uses the right-side layout.
                    if (activity.getViewType(cur) == 1) {
                        viewHolder.bindFileLeft(cur);
                    } else {
                        viewHolder.bindFileRight(cur);
                    }
                }
            } else {
                // If no view holder is found, the message is looked up by its id instead. Only its
                // local path is updated, and nothing is rebound.
                TTTalkContent.ChatFileMessage cur = (TTTalkContent.ChatFileMessage) activity.findMessageByKey(message.messageId);
                if (cur != null) {
                    cur.localPath = message.localPath;
                }
            }
        }
    }
}
