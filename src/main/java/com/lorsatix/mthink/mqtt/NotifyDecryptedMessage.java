/*
 * Runnable that calls onNoticeExitMemberLeave on every chat listener under the chatListeners lock.
 * It passes the task's topic, this object's topic, the chat room and the text decrypted with this
 * topic. Decryption runs once per listener inside the loop.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.TaskExecutor;

class NotifyDecryptedMessage implements Runnable {
	final MessageArrivedTask owner;
	final String topic;
	final String text;
	final TTTalkContent.ChatRoom message;

	NotifyDecryptedMessage(MessageArrivedTask task, String topic, TTTalkContent.ChatRoom message, String text) {
		super();
		this.owner = task;
		this.topic = topic;
		this.message = message;
		this.text = text;
	}

	@Override
	public void run() {
		synchronized (owner.owner.service.chatListeners) {
			for (ChatService.ChatServiceListener cl : owner.owner.service.chatListeners) {
				cl.onNoticeExitMemberLeave(owner.topic, this.topic, this.message, TaskExecutor.decrypt(this.topic, this.text));
			}
		}
	}
}
