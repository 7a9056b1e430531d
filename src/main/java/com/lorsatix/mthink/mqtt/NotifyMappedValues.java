package com.lorsatix.mthink.mqtt;

import java.util.HashMap;

/**
 * Runnable that calls onReadEnterMessageArrived on every chat listener with the task's topic, this
 * object's topic, name, value and map; NotifyNamedEvent makes the same call with null in place of
 * the map.
 */
class NotifyMappedValues implements Runnable {
	final MessageArrivedTask owner;
	final String topic;
	final String name;
	final long value;
	final HashMap map;

	NotifyMappedValues(MessageArrivedTask task, String topic, String name, long value, HashMap map) {
		super();
		this.owner = task;
		this.topic = topic;
		this.name = name;
		this.value = value;
		this.map = map;
	}

	@Override
	public void run() {
		for (ChatService.ChatServiceListener cl : owner.owner.service.chatListeners) {
			cl.onReadEnterMessageArrived(owner.topic, this.topic, this.name, this.value, this.map);
		}
	}
}
