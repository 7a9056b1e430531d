/*
 * Runnable that scrolls the compose activity to one given view, so the scroll can be posted and
 * run later.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class FeedComposeScrollTask implements Runnable {
    final FeedComposeClickListener host;
    final View view;

    FeedComposeScrollTask(FeedComposeClickListener host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void run() {
        host.activity.scrollToView(view);
    }
}
