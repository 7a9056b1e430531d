/*
 * Creates a new MemberLoadTask on the owner fragment, stores it in loadTask, then starts it.
 */
package com.lorsatix.mthink.activity;

class StartWorkerRunnable implements Runnable {
	final GroupUserLoadCallback outer;
	
	StartWorkerRunnable(GroupUserLoadCallback outer) {
		this.outer = outer;
	}
	
	@Override
	public void run() {
		outer.owner.loadTask = outer.owner.new MemberLoadTask();
		outer.owner.loadTask.execute();
	}
}
