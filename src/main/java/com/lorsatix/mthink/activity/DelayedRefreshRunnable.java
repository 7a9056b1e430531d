package com.lorsatix.mthink.activity;

class DelayedRefreshRunnable
implements Runnable
{
  final GroupEventListener owner;

  DelayedRefreshRunnable(GroupEventListener listener)
  {
	this.owner = listener;
  }
  
  @Override
  public void run()
  {
    // Each run does exactly one of refresh or showLoading, chosen by the current loading state.
    if (this.owner.fragment.eventListener.isLoading())
    {
      owner.fragment.refresh();
      return;
    }
    owner.fragment.showLoading();
  }
}
