/*
 * Runnable that delivers one pushed notification item to each listener in the chat service's
 * contentListeners list, in turn. It keeps the list's lock while iterating, so code synchronizing
 * on the same list blocks until every listener has returned.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

class ContentDispatchTask implements Runnable {
    final PushMessageTask owner;
    final TTTalkContent.NotificationItem content;

    ContentDispatchTask(PushMessageTask owner, TTTalkContent.NotificationItem content) {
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
