/*
 * Adapts a Runnable to AsyncTaskWrapper: doInBackground runs it once and returns null.
 */
package com.lorsatix.mthink.common;

final class RunnableTask extends AsyncTaskWrapper<Void,Void,Void> {

	final Runnable task;
	
	RunnableTask(AsyncTaskWrapper.TaskRegistry registry, Runnable task) {
		super(registry);
		
		this.task = task;
	}

	@Override
	protected Void doInBackground(Void... params) {
		task.run();
		
		return null;
	}
}
