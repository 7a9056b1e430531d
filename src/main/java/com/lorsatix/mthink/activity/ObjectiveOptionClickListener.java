package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.ui.view.ItemPollComposeObjective;
import com.lorsatix.mthink.ui.view.ItemPollComposeOptChoice;

/**
 * Removes the option choice captured at construction from this objective's option layout when
 * clicked. It goes through the owner's activity.
 */
class ObjectiveOptionClickListener implements View.OnClickListener {
    final ItemPollComposeObjective objective;
    final PollComposeTypeListener outerHolder;
    final ItemPollComposeOptChoice choice;

    ObjectiveOptionClickListener(PollComposeTypeListener outerHolder, ItemPollComposeObjective objective, ItemPollComposeOptChoice choice) {
        this.outerHolder = outerHolder;
        this.objective = objective;
        this.choice = choice;
    }

    @Override
    public void onClick(View v) {
        outerHolder.owner.activity.animateOut(objective.optionLayout, choice);
    }
}
