/*
 * Runnable that closes the poll screen by calling the activity's onRefresh.
 */
package com.lorsatix.mthink.activity;

/*
* Closes the poll activity.
*/
class PollFinishRunnable implements Runnable {
	
	final PollActivity activity;
	
	PollFinishRunnable(PollActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onRefresh();
	}
}
