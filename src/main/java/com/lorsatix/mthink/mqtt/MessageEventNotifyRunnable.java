/*
 * Passes the stored chat room and its topic to onNoticeCloseRoomArrived on every chat listener,
 * holding the listener collection's lock for the whole pass so no synchronized registration can
 * interleave.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Iterator;

class MessageEventNotifyRunnable implements Runnable {
	final ChatService controller;

	final TTTalkContent.ChatRoom event;

	MessageEventNotifyRunnable(ChatService controller, TTTalkContent.ChatRoom room) {
		this.controller = controller;
		event = room;
	}

	@Override
	public void run() {
		synchronized (controller.chatListeners) {
			ChatService.ChatServiceListener listener;
			for (Iterator iterator = controller.chatListeners
					.iterator(); iterator.hasNext(); listener
					.onNoticeCloseRoomArrived(event.topic, event))
				listener = (ChatService.ChatServiceListener) iterator.next();
		}
	}
}
