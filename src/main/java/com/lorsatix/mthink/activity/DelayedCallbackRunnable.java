/*
 * When run, tells the feed list fragment's listener that its feed list has loaded; does nothing if
 * no listener is set.
 */
package com.lorsatix.mthink.activity;

class DelayedCallbackRunnable
    implements Runnable {
    final FeedListFragment fragment;

    DelayedCallbackRunnable(FeedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if ( fragment.listener != null ) fragment.listener.onFeedListLoaded(fragment);
    }
}
