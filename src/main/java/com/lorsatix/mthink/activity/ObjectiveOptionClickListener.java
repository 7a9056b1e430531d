package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.ui.view.ItemPollComposeObjective;
import com.lorsatix.mthink.ui.view.ItemPollComposeOptChoice;

/**
 * Applies the option choice captured at construction to this objective's option layout when
 * clicked. It goes through the owner's activity and PollComposeActivity.updatePollComposeOptions.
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
        PollComposeActivity.updatePollComposeOptions(outerHolder.owner.activity, objective.optionLayout, choice);
    }
}
