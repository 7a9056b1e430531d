/*
 * Defers sending a fixed text, so that when run it passes the stored string to the activity's
 * sendTextMessage.
 */
package com.lorsatix.mthink.activity;

class ChattbotMessageRunnable
	implements Runnable
{
	final ChattbotActivity activity;
	final String message;
	
	ChattbotMessageRunnable(ChattbotActivity activity, String message)
	{
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public void run()
	{
		activity.sendTextMessage(message);
	}
}
