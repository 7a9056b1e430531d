package com.lorsatix.mthink.activity;

class ExtendMenuRefreshTask implements Runnable {

	final ExtendMenuActivity activity;
	
	ExtendMenuRefreshTask(ExtendMenuActivity ref) {
		activity = ref;
	}
	
	/**
	 * Pops the top page of the activity's fragment container whenever the task is run.
	 */
	@Override
	public void run() {
		activity.fragmentContainer.popWithAnimation();
	}
}
