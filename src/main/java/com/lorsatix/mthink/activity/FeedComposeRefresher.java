/*
 * Runnable that scrolls the FeedComposeActivity reached through its owning task until the image
 * recycler comes into view.
 */
package com.lorsatix.mthink.activity;

class FeedComposeRefresher implements Runnable
{
    final FileImageLoadTask2 owner;

    FeedComposeRefresher( FileImageLoadTask2 rhs )
    {
        this.owner = rhs;
    }

    @Override
    public void run()
    {
        FeedComposeActivity activity = owner.activity;
        activity.scrollToView(activity.imageRecycler);
    }
}
