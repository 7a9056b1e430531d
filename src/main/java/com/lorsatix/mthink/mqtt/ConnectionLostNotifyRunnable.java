/*
 * Reports progress code 6 with a value of 0 for the stored topic to every chat listener, iterating
 * under the listener collection's lock; the loop's update clause makes each call after its element
 * is fetched.
 */
package com.lorsatix.mthink.mqtt;

import java.util.Iterator;

class ConnectionLostNotifyRunnable implements Runnable {
	final ChatService controller;

	final String topic;

	ConnectionLostNotifyRunnable(ChatService controller, String topic) {
		this.controller = controller;
		this.topic = topic;
	}

	@Override
	public void run() {
		synchronized (controller.chatListeners) {
			ChatService.ChatServiceListener listener1;
			for (Iterator iterator = controller.chatListeners
					.iterator(); iterator.hasNext(); listener1
					.onDeliveryProgress(topic, 6, 0L))
				listener1 = (ChatService.ChatServiceListener) iterator.next();
		}
	}
}
