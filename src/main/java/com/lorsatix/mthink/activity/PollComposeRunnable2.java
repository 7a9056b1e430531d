package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.ItemPollComposeVS;

/**
 * Posted to run later; animates the given poll item out of the poll container.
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
        PollComposeActivity.animateOut(this.owner.owner.pollContainer, this.pollView);
    }
}
