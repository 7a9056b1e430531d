package com.lorsatix.mthink.activity;

class DelayedCallbackRunnable
    implements Runnable {
    final FeedState fragment;

    DelayedCallbackRunnable(FeedState fragment) {
        this.fragment = fragment;
    }

    /**
     * The listener is read when this runs. If it is null at that moment, the data is not
     * delivered.
     */
    @Override
    public void run() {
        if ( fragment.listener != null ) fragment.listener.onFeedListLoaded(fragment);
    }
}
