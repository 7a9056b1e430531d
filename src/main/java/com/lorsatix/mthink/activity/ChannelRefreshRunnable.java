/*
 * Runnable that calls the channel activity's onRefresh each time it is run.
 */
package com.lorsatix.mthink.activity;

class ChannelRefreshRunnable implements Runnable {
	final ChannelActivity owner;

	ChannelRefreshRunnable(ChannelActivity activity) {
		owner = activity;
	}

	public void run() {
		owner.onRefresh();
	}
}
