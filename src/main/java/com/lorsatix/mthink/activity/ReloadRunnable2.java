package com.lorsatix.mthink.activity;

class ReloadRunnable2 implements Runnable
{
	final FeedState owner;

	ReloadRunnable2(FeedState owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Items are cleared before every reload; the adapter is refreshed only in state 2.
		this.owner.items.clear();

		if (this.owner.state == 2)
			this.owner.adapter.notifyDataSetChanged();

		this.owner.new LoadTask().execute();
	}

}
