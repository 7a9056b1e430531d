package com.lorsatix.mthink.common;

import java.util.Iterator;

/**
 * Reports onTaskFinished with the holder's registry to each change listener while holding the
 * listeners lock.
 */
class NotifyListenersWithField implements Runnable {
	final ChannelHolder controller;
	NotifyListenersWithField(ChannelHolder controller) {
		this.controller = controller;
	}
	@Override
	public void run() {
		synchronized (controller.listeners) {
			Iterator<ChannelHolder.ChangeListener> iterator = controller.listeners.iterator();
			while (iterator.hasNext()) {
				ChannelHolder.ChangeListener vl = iterator.next();
				vl.onTaskFinished(controller.registry);
			}
		}
	}
}
