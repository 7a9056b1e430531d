/*
 * Reports a sync whose parsing threw. It passes the stored status to onUserCacheLoaded on every
 * change listener while holding the lock on the listeners collection.
 */
package com.lorsatix.mthink.common;

import java.util.Iterator;

class DataSyncFailedNotifier implements Runnable {
	final DataSyncResponseHandler handler;
	/**
	 * Set by DataSyncResponseHandler's catch block to either 0 or 2.
	 */
	final int status;
	DataSyncFailedNotifier(DataSyncResponseHandler handler, int status) { this.handler = handler; this.status = status; }
	@Override
	public void run() {
		synchronized (handler.controller.listeners) {
			Iterator<ChannelHolder.ChangeListener> iterator = handler.controller.listeners.iterator();
			while (iterator.hasNext()) {
				ChannelHolder.ChangeListener vl = iterator.next();
				vl.onUserCacheLoaded(status);
			}
		}
	}
}
