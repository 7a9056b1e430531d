/*
 * Runnable that calls onReadEnterMessageArrived on every chat listener with the arrived task's
 * topic, this object's topic, name and value, and null for the map argument.
 */
package com.lorsatix.mthink.mqtt;

class NotifyNamedValue implements Runnable {
	final MessageArrivedTask owner;
	final String topic;
	final String name;
	final long value;

	NotifyNamedValue(MessageArrivedTask task, String topic, String name, long value) {
		super();
		this.owner = task;
		this.topic = topic;
		this.name = name;
		this.value = value;
	}

	@Override
	public void run() {
		for (ChatService.ChatServiceListener cl : owner.owner.service.chatListeners) {
			cl.onReadEnterMessageArrived(owner.topic, this.topic, this.name, this.value, null);
		}
	}
}
