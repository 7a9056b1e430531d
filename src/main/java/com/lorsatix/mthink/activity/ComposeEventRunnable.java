package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.ItemComposeEvent;

/**
 * When run, hands the compose item captured at construction to FeedComposeActivity.access$4700.
 */
class ComposeEventRunnable implements Runnable {
    final ItemComposeEvent composeItem;
    final FeedComposeClickListener owner;

    ComposeEventRunnable(FeedComposeClickListener clickListener, ItemComposeEvent composeItem) {
        this.owner = clickListener;
        this.composeItem = composeItem;
    }


    @Override
    public void run() {
        this.owner.activity.scrollToView(this.composeItem);
    }
}
