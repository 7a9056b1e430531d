/*
 * Runnable that hands one ChatRoom, with an id and a timestamp, to each chat listener of the push
 * service's ChatService. It calls onNoticeInviteNoMessageArrived with the topic of the owning
 * MessageArrivedTask.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.mqtt.ChatService.ChatServiceListener;
import com.lorsatix.mthink.store.TTTalkContent.ChatRoom;

import java.util.Iterator;

class ChannelUnreadNotifier implements Runnable {
    final MessageArrivedTask owner;
    final String id;
    final long timestamp;
    final ChatRoom item;

    ChannelUnreadNotifier(MessageArrivedTask owner, String id, long timestamp, ChatRoom item) {
        this.owner = owner;
        this.id = id;
        this.timestamp = timestamp;
        this.item = item;
    }

    @Override
    public void run() {
        // Holding the listener list's monitor during iteration keeps other threads from adding or
        // removing listeners mid-delivery.
        synchronized (owner.owner.service.chatListeners) {
            Iterator<ChatServiceListener> iterator = owner.owner.service.chatListeners.iterator();

            while (iterator.hasNext()) {
                ChatServiceListener listener = iterator.next();

                listener.onNoticeInviteNoMessageArrived(owner.topic, id, timestamp, item);
            }
        }
    }
}
