package com.lorsatix.mthink.activity;

class StartTaskRunnable implements Runnable {
    final FeedListFragment owner;
    
    StartTaskRunnable(FeedListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A new first-page request is sent on every run.
        owner.loadTask = owner.requestFeedPage(0, 1, 20);
    }
}
