package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.ItemPollComposeSubjective;

/**
 * When run, scrolls the compose screen to the subjective poll item view just added.
 */
class PollItemRunnable implements Runnable {

    final PollComposeTypeListener owner;
    final ItemPollComposeSubjective view;

    PollItemRunnable(PollComposeTypeListener owner, ItemPollComposeSubjective view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        owner.owner.activity.scrollToView(view);
    }
}
