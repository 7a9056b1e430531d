package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.ItemPollComposeSubjective;

/**
 * When run, passes the subjective poll item view to the activity's handleSubjectiveItem.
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
        owner.parent.activity.handleSubjectiveItem(view);
    }
}
