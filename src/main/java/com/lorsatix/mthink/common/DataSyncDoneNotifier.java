/*
 * Posted to the holder's handler after a data sync finishes with users or incrementally. It calls
 * onUserCacheLoaded(1) on every change listener while holding the lock on the listeners
 * collection.
 */
package com.lorsatix.mthink.common;

import java.util.Iterator;

class DataSyncDoneNotifier implements Runnable {
	final DataSyncResponseHandler handler;
	DataSyncDoneNotifier(DataSyncResponseHandler handler) { this.handler = handler; } 
	@Override
	public void run() {
		synchronized (handler.controller.listeners) {
			Iterator<ChannelHolder.ChangeListener> iterator = handler.controller.listeners.iterator();
			while (iterator.hasNext()) {
				ChannelHolder.ChangeListener vl = iterator.next();		
				vl.onUserCacheLoaded(1);
			}
		}
	}
}
