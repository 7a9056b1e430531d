/*
 * Builds a fresh MemberLoadTask on the fragment, stores it in loadTask, then starts it.
 */
package com.lorsatix.mthink.activity;

class DelayedStartRunnable implements Runnable {

	DelayedStartRunnable(MemberListFragment hi) {
		fragment = hi;
	}

	@Override
	public void run() {
		fragment.loadTask = fragment.new MemberLoadTask();
		fragment.loadTask.execute();
	}

	final MemberListFragment fragment;

}
