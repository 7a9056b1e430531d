/*
 * Posted after a full sync returns no users. It calls onUserCacheLoaded(0) on every change
 * listener while holding the lock on the listeners collection.
 */
package com.lorsatix.mthink.common;

import java.util.Iterator;

class DataSyncEmptyCacheDone implements Runnable {
	final DataSyncResponseHandler handler;
	DataSyncEmptyCacheDone(DataSyncResponseHandler handler) { this.handler = handler; } 
	@Override
	public void run() {
		synchronized (handler.controller.listeners) {
			Iterator<ChannelHolder.ChangeListener> iterator = handler.controller.listeners.iterator();
			while (iterator.hasNext()) {
				ChannelHolder.ChangeListener vl = iterator.next();		
				vl.onUserCacheLoaded(0);
			}
		}
	}
}
