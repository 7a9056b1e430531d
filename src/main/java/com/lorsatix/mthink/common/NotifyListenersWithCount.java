/*
 * Calls onSyncStateChanged with a fixed count on every change listener while holding the lock on
 * the listeners collection.
 */
package com.lorsatix.mthink.common;

import java.util.Iterator;

class NotifyListenersWithCount implements Runnable {
	final ChannelHolder controller;
	final int count;
	NotifyListenersWithCount(ChannelHolder controller, int count) {
		this.controller = controller;
		this.count = count;
	}
	@Override
	public void run() {
		synchronized (controller.listeners) {
			Iterator<ChannelHolder.ChangeListener> iterator = controller.listeners.iterator();
			while (iterator.hasNext()) {
				ChannelHolder.ChangeListener vl = iterator.next();
				vl.onSyncStateChanged(count);
			}
		}
	}
}
