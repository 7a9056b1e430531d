package com.lorsatix.mthink.common;

import java.util.Iterator;

/**
 * Sends the id of the removed channel to each change listener, in iteration order,
 * while holding the listeners lock.
 */
class NotifyListenersWithStatusString implements Runnable {
	final ChannelHolder controller;
	final String name;
	NotifyListenersWithStatusString(ChannelHolder controller, String name) {
		this.controller = controller;
		this.name = name;
	}
	@Override
	public void run() {
		synchronized (controller.listeners) {
			Iterator<ChannelHolder.ChangeListener> iterator = controller.listeners.iterator();
			while (iterator.hasNext()) {
				ChannelHolder.ChangeListener vl = iterator.next();
				vl.onChannelRemoved(controller.registry, name);
			}
		}
	}
}
