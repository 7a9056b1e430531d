package com.lorsatix.mthink.activity;

class StartTaskRunnable implements Runnable {
    final FeedState owner;
    
    StartTaskRunnable(FeedState owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A new LoadTask is created on every run.
        owner.new LoadTask().execute();
    }
}
