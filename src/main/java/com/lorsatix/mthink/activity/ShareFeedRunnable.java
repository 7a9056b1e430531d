/*
 * Sends a prepared share post when run. It passes the application context, the share activity's
 * group id and the post to the activity's FeedPostSender. The group id is read when the runnable
 * runs, not when it is built.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.net.ServerApi;

class ShareFeedRunnable implements Runnable
{
	final FeedShareClickListener owner;
	final ServerApi.FeedSharePost target;

	ShareFeedRunnable(FeedShareClickListener listener, ServerApi.FeedSharePost feed)
	{
		this.owner = listener;
		this.target = feed;
	}

	@Override
	public void run()
	{
		owner.activity.feedPostSender.sendSavedFeedPost(TTTalkApplication.appContext, owner.activity.groupId, target);
	}
}
