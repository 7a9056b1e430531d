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
    // Each run does exactly one of onRefresh or popAllScreens, chosen by the screen stack as it is then.
    if (this.owner.activity.screenStack.isRoot())
    {
      owner.activity.onRefresh();
      return;
    }
    owner.activity.popAllScreens();
  }
}
