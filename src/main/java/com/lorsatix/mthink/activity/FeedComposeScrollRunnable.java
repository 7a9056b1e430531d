/*
 * When run, asks the feed compose activity to scroll to the view given at construction, so the
 * scroll can be posted for later.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class FeedComposeScrollRunnable
    implements Runnable {
    final FeedComposeActivity activity;
    final View view;

    FeedComposeScrollRunnable(FeedComposeActivity _activity, View _view) {
        activity = _activity;
        view = _view;
    }

    @Override
    public void run() {
        activity.scrollToView(view);
    }
}
