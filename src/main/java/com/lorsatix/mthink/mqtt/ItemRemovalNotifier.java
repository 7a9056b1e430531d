package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.mqtt.ChatService.ChatServiceListener;
import com.lorsatix.mthink.response.ChatRoomPostResponse;
import com.lorsatix.mthink.store.TTTalkContent.ChatMessage;
import com.lorsatix.mthink.store.TTTalkContent.ChatRoom;

import java.util.Iterator;

/**
 * Tells the chat listeners that the invite line of a room was written, through
 * onNoticeInviteRoomArrived. The listener list stays locked during the loop.
 */
class ItemRemovalNotifier implements Runnable {
    final MessageArrivedTask owner;
    final ChatRoom item;
    final ChatRoomPostResponse response;
    final ChatMessage message;

    ItemRemovalNotifier(MessageArrivedTask owner, ChatRoom item, ChatRoomPostResponse response, ChatMessage message) {
        this.owner = owner;
        this.item = item;
        this.response = response;
        this.message = message;
    }

    @Override
    public void run() {
        synchronized (owner.owner.service.chatListeners) {
            Iterator<ChatServiceListener> iterator = owner.owner.service.chatListeners.iterator();

            while (iterator.hasNext()) {
                ChatServiceListener listener = iterator.next();

                // Falls back to the response's chat room when item is null or not saved. In that
                // case response must be non-null.
                listener.onNoticeInviteRoomArrived(owner.topic, (item != null && item.isSaved()) ? item : response.mChatRoom, message);
            }
        }
    }
}
