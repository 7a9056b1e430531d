/*
 * Runnable that calls onNoticeExitRoomArrived on every chat listener while holding the
 * chatListeners lock, passing the task's topic, this object's topic, the chat room and the chat
 * message.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyReceivedMessage implements Runnable {
    final MessageArrivedTask owner;
    final String topic;
    /**
     * Holds the chat message, passed as the last callback argument.
     */
    final TTTalkContent.ChatMessage content;
    /**
     * Despite its name, holds a ChatRoom, passed just before the chat message.
     */
    final TTTalkContent.ChatRoom message;

    NotifyReceivedMessage(MessageArrivedTask task, String topic, TTTalkContent.ChatRoom message,
            TTTalkContent.ChatMessage content) {
        super();
        this.owner = task;
        this.topic = topic;
        this.message = message;
        this.content = content;
    }

    @Override
    public void run() {
        synchronized (owner.owner.service.chatListeners) {
            for (ChatService.ChatServiceListener cl : owner.owner.service.chatListeners) {
                cl.onNoticeExitRoomArrived(owner.topic, this.topic, this.message, this.content);
            }
        }
    }
}
