/*
 * Reports state 0 to syncListener when a group sync returned no members and saved no time.
 */
package com.lorsatix.mthink.common;

class GroupSyncIdleNotifier implements Runnable {
	final GroupDataSyncResponseHandler handler;
	GroupSyncIdleNotifier(GroupDataSyncResponseHandler handler) { this.handler = handler; }
	@Override
	public void run() {
		handler.controller.syncListener.onStateChanged(0);
	}
}
