/*
 * When run, it asks FeedComposeActivity to scroll to the view captured at construction.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class FeedComposeRunnable2 implements Runnable
{
	final View view;
	final FeedComposeActivity activity;

	FeedComposeRunnable2(FeedComposeActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run()
	{
		activity.scrollToView(view);
	}

}
