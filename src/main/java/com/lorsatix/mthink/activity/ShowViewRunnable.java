/*
 * Makes the fragment's dragger view visible when run, so that this step can be posted or delayed.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final FeedDetailFragment owner;

    ShowViewRunnable(FeedDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.draggerView.setVisibility(View.VISIBLE);
    }
}
