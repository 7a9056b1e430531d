/*
 * Handles the remove button of one choice in the poll compose screen. The choice is captured when
 * this listener is built, and a click hands it to the compose activity's animateOut together with
 * the objective's option layout.
 */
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
        // Removes this choice from the owner's objective.
        owner.typeListener.owner.activity.animateOut(owner.objective.optionLayout, choice);
    }
}
