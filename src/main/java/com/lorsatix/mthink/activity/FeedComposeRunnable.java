/*
 * Scrolls the compose screen, reached through the image-load task's owner, so that its image
 * recycler comes into view.
 */
package com.lorsatix.mthink.activity;

class FeedComposeRunnable implements Runnable {
    final FeedImageLoadTask owner;

    FeedComposeRunnable(FeedImageLoadTask task) {
        owner=task;
    }

    @Override
    public void run() {
        owner.owner.composeActivity.scrollToView(owner.owner.composeActivity.imageRecycler);
    }
}
