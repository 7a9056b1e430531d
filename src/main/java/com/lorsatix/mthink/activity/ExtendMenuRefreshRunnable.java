/*
 * Wraps ExtendMenuActivity.onRefresh in a Runnable so that it can be posted and run later.
 */
package com.lorsatix.mthink.activity;

class ExtendMenuRefreshRunnable implements Runnable
{
    final ExtendMenuActivity activity;

    ExtendMenuRefreshRunnable(ExtendMenuActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.onRefresh();
    }
}
