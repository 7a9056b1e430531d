/*
 * Hands the buffered chat messages to every chat listener as one array and then empties the
 * buffer, all while holding the chatListeners lock. When featureFlagB is on, it also sends one
 * read-enter message per topic in pendingRead and clears the map; otherwise those entries stay.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.store.TTTalkContent;

class FlushPendingNotifications implements Runnable {
	final ChatService client;

	FlushPendingNotifications(ChatService client) {
		this.client = client;
	}

	@Override
	public void run() {
		synchronized (client.chatListeners) {
			TTTalkContent.ChatMessage[] pending = client.pendingContent.toArray(new TTTalkContent.ChatMessage[0]);

			for (ChatService.ChatServiceListener cl : client.chatListeners) {
				cl.onChatMessagesArrived(pending);
			}

			client.pendingContent.clear();

			if (AppConfig.featureFlagB && (!client.pendingRead.isEmpty())) {
				for (String topic : client.pendingRead.keySet()) {
					long time = client.pendingRead.get(topic);
					client.sendReadEnter(topic, time);
				}

				client.pendingRead.clear();
			}
		}
	}
}
