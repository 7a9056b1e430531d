/*
 * Forwards the ErrorResponse from a failed sync request to onError on every change listener while
 * holding the listeners lock. The response may be null, because DataSyncResponseHandler.onError
 * passes it through unchecked.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.response.ErrorResponse;

import java.util.Iterator;

class DataSyncFailureNotifier implements Runnable {
	final DataSyncResponseHandler handler;
	final ErrorResponse result;
	DataSyncFailureNotifier(DataSyncResponseHandler handler, ErrorResponse result) {
		this.handler = handler;
		this.result = result;
	}
	@Override
	public void run() {
		synchronized (handler.controller.listeners) {
			Iterator<ChannelHolder.ChangeListener> iterator = handler.controller.listeners.iterator();
			while (iterator.hasNext()) {
				ChannelHolder.ChangeListener vl = iterator.next();
				vl.onError(result);
			}
		}
	}
}
