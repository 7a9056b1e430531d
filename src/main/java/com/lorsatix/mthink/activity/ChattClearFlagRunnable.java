package com.lorsatix.mthink.activity;

class ChattClearFlagRunnable implements Runnable {
	final ChattActivity owner;

	ChattClearFlagRunnable(ChattActivity activity) {
		owner = activity;
	}

	/**
	 * Only resets chattLoaded to false, whenever this is run.
	 */
	public void run() {
		owner.chattLoaded = false;
	}
}
