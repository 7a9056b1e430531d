/*
 * Passes the state from a failed group-sync parse, 0 or 2, to syncListener.onStateChanged while
 * holding the listener object's monitor.
 */
package com.lorsatix.mthink.common;

class GroupSyncErrorNotifier implements Runnable {
	final GroupDataSyncResponseHandler handler;
	final int status;
	GroupSyncErrorNotifier(GroupDataSyncResponseHandler handler, int status) {
		this.handler = handler;
		this.status = status;
	}
	@Override
	public void run() {
		synchronized (handler.controller.syncListener) {
			handler.controller.syncListener.onStateChanged(status);
		}
	}
}
