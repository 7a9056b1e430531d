/*
 * Reports state 1 to the holder's syncListener after a group sync saved its new time.
 */
package com.lorsatix.mthink.common;

class GroupSyncChangedNotifier implements Runnable {
	final GroupDataSyncResponseHandler handler;
	GroupSyncChangedNotifier(GroupDataSyncResponseHandler handler) { this.handler = handler; }
	@Override
	public void run() {
		handler.controller.syncListener.onStateChanged(1);
	}
}
