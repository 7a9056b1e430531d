/*
 * Runnable that calls onReadHereMessageArrived on every chat listener with the task's topic, then
 * this object's topic, value and name.
 */
package com.lorsatix.mthink.mqtt;

class NotifyTimedValue implements Runnable {
	final MessageArrivedTask owner;
	final String topic;
	final long value;
	final String name;

	NotifyTimedValue(MessageArrivedTask task, String topic, long value, String name) {
		super();
		this.owner = task;
		this.topic = topic;
		this.value = value;
		this.name = name;
	}

	@Override
	public void run() {
		for (ChatService.ChatServiceListener cl : owner.owner.service.chatListeners) {
			cl.onReadHereMessageArrived(owner.topic, this.topic, this.value, this.name);
		}
	}
}
