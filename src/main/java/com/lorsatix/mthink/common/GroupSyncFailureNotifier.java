/*
 * Forwards the ErrorResponse from a failed group-sync request, which may be null, to
 * syncListener.onError while holding the listener object's monitor.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.response.ErrorResponse;

class GroupSyncFailureNotifier implements Runnable {
	final GroupDataSyncResponseHandler handler;
	final ErrorResponse result;
	GroupSyncFailureNotifier(GroupDataSyncResponseHandler handler, ErrorResponse result) {
		this.handler = handler;
		this.result = result;
	}
	@Override
	public void run() {
		synchronized (handler.controller.syncListener) {
			handler.controller.syncListener.onError(result);
		}
	}
}
