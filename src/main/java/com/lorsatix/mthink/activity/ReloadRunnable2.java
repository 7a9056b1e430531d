package com.lorsatix.mthink.activity;

class ReloadRunnable2 implements Runnable
{
	final FeedListFragment owner;

	ReloadRunnable2(FeedListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Items are cleared before every reload; the adapter is refreshed only once the view has
		// built it.
		this.owner.feeds.clear();

		if (this.owner.adapter != null)
			this.owner.adapter.notifyDataSetChanged();

		this.owner.loadTask = this.owner.requestFeedPage(0, 1, 20);
	}

}
