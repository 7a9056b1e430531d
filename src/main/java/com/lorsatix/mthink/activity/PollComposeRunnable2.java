package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.ItemPollComposeVS;

/**
 * Posted to run later; scrolls the compose screen to the poll item just added.
 */
class PollComposeRunnable2 implements Runnable {
    final PollComposeTypeListener owner;
    final ItemPollComposeVS pollView;

    PollComposeRunnable2(PollComposeTypeListener listener, ItemPollComposeVS itemPollComposeVS) {
        this.owner = listener;
        this.pollView = itemPollComposeVS;
    }

    @Override
    public void run() {
        this.owner.owner.activity.scrollToView(this.pollView);
    }
}
