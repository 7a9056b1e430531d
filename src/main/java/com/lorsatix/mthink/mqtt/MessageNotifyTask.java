package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.mqtt.ChatService.ContentListener;
import com.lorsatix.mthink.store.TTTalkContent.NotificationItem;

import java.util.Iterator;

/**
 * Delivers one NotificationItem to every ContentListener. The listener list stays locked for the
 * whole loop, so registrations from other threads wait until delivery ends.
 */
class MessageNotifyTask implements Runnable {
    final FeedCommentCallback callback;
    final NotificationItem message;

    MessageNotifyTask(FeedCommentCallback callback, NotificationItem message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        synchronized (callback.service.chatService.contentListeners) {
            Iterator<ContentListener> iterator = callback.service.chatService.contentListeners.iterator();

            while (iterator.hasNext()) {
                ContentListener listener = iterator.next();

                listener.onPushMessageArrived(message);
            }
        }
    }
}
