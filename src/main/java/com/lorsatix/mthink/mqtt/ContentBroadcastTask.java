/*
 * Runnable that passes one pushed notification item to each listener in the chat service's
 * contentListeners list, in list order. It holds that list's lock for the whole loop, so other
 * code synchronizing on the list waits until the loop finishes.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

class ContentBroadcastTask implements Runnable {
    final PushMessageTask owner;
    final TTTalkContent.NotificationItem content;

    ContentBroadcastTask(PushMessageTask owner, TTTalkContent.NotificationItem content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void run() {
        synchronized (owner.service.chatService.contentListeners) {
            for (final ChatService.ContentListener listenner : owner.service.chatService.contentListeners) {
                listenner.onPushMessageArrived(content);
            }
        }
    }
}
