package com.lorsatix.mthink.activity;

class ChattClearFlagRunnable implements Runnable {
	final ChattActivity owner;

	ChattClearFlagRunnable(ChattActivity activity) {
		owner = activity;
	}

	/**
	 * Only resets panelMenuClicked to false, whenever this is run.
	 */
	public void run() {
		owner.panelMenuClicked = false;
	}
}
