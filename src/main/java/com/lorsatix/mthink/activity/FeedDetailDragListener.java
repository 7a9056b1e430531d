/*
 * Relays dragger events to a FeedDetailFragment. Opening and closing are logged only when file
 * logging is on. Closing also tells the fragment's listener, if one is set, that the feed detail
 * is now empty. Drag progress is ignored.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.view.dragger.DraggerListener;

class FeedDetailDragListener implements DraggerListener
{
	final FeedDetailFragment owner;

	FeedDetailDragListener(FeedDetailFragment feedListFragment)
	{
		this.owner = feedListFragment;
	}

	@Override
	public void onOpen()
	{
		if (AppLog.fileLogEnabled)
			AppLog.debug("FeedDetailFragment", "notifyOpen - open");
	}

	@Override
	public void onClose()
	{
		if (AppLog.fileLogEnabled)
			AppLog.debug("FeedDetailFragment", "notifyClose - close");
		if (owner.listener != null)
			owner.listener.onFeedDetailEmpty(owner);
	}

	@Override
	public void onDrag(double percent)
	{
	}
}
