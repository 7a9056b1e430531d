package com.lorsatix.mthink.activity;

/**
 * When run, scrolls the image task's outer screen so that its imageRecycler comes into view.
 */
class FeedComposeRefreshRunnable implements Runnable {
    final ImageLoadTask2 owner;
    FeedComposeRefreshRunnable(ImageLoadTask2 task) {
        owner = task;
    }

    @Override
    public void run() {
        owner.outer.scrollToView(owner.outer.imageRecycler);
    }
}
