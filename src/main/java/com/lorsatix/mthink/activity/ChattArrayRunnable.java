/*
 * Starts ChattActivity.startWithMembers with the stored member ids, using the activity reached
 * through the listener it was given.
 */
package com.lorsatix.mthink.activity;

class ChattArrayRunnable
	implements Runnable
{
	final MemberPickListener listener;
	final String[] ids;
	
	ChattArrayRunnable(MemberPickListener outerThis, String[] ids)
	{
		this.listener = outerThis;
		this.ids = ids;
	}
	
	public void run()
	{
		ChattActivity.startWithMembers(listener.listener.activity, ids);
	}
}
