package com.lorsatix.mthink.common;

import java.util.Iterator;

/**
 * Sends the id of the member who left to every change listener, holding the listeners
 * lock for the whole loop.
 */
class NotifyListenersWithNameString implements Runnable {
	final ChannelHolder controller;
	final String name;
	NotifyListenersWithNameString(ChannelHolder controller, String name) {
		this.controller = controller;
		this.name = name;
	}
	@Override
	public void run() {
		synchronized (controller.listeners) {
			Iterator<ChannelHolder.ChangeListener> iterator = controller.listeners.iterator();
			ChannelHolder.ChangeListener vl = null;
			while (iterator.hasNext()) {
				vl = iterator.next();
				vl.onChannelLeft(controller.registry, name);
			}
		}
	}
}
