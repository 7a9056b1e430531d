package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.ItemComposeEvent;

/**
 * When run, scrolls the compose screen to the compose item captured at construction.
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
