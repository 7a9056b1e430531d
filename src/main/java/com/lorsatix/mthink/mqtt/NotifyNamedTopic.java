/*
 * Runnable that calls onReadLeaveMessageArrived on every chat listener with the task's topic, this
 * object's topic and the name.
 */
package com.lorsatix.mthink.mqtt;

class NotifyNamedTopic implements Runnable {
	final MessageArrivedTask owner;
	final String topic;
	final String name;

	NotifyNamedTopic(MessageArrivedTask task, String topic, String name) {
		super();
		this.owner = task;
		this.topic = topic;
		this.name = name;
	}

	@Override
	public void run() {
		for (ChatService.ChatServiceListener cl : owner.owner.service.chatListeners) {
			cl.onReadLeaveMessageArrived(owner.topic, this.topic, this.name);
		}
	}
}
