package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.ui.view.ItemPollComposeOptChoice;

class PollOptionClickListener implements View.OnClickListener {
    final AddChoiceClickListener owner;
    final ItemPollComposeOptChoice choice;

    PollOptionClickListener(AddChoiceClickListener object, ItemPollComposeOptChoice choice) {
        this.owner = object;
        this.choice = choice;
    }

    @Override
    public void onClick(View v) {
        // Removes this choice from the objective at the owner's position.
        owner.parent.owner.activity.removeChoice(owner.objective.position, choice);
    }
}
