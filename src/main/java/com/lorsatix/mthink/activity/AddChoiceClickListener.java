/*
 * Adds one more answer-choice row to an objective poll question when its add button is clicked.
 * The row is inflated through the shared inflater on PollComposeActivity, appended to the
 * question's option layout, animated in, and given its own delete handler. A PollComposeRunnable
 * is then posted on the scroll view to run 100 ms later.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.ItemPollComposeObjective;
import com.lorsatix.mthink.ui.view.ItemPollComposeOptChoice;

class AddChoiceClickListener implements View.OnClickListener {
    final ItemPollComposeObjective objective;
    final PollComposeTypeListener typeListener;

    AddChoiceClickListener(PollComposeTypeListener pollComposeTypeListener, ItemPollComposeObjective itemPollComposeObjective) {
        this.typeListener = pollComposeTypeListener;
        this.objective = itemPollComposeObjective;
    }

    public void onClick(View view) {
        // The row is inflated with a null parent, so it gets its layout params from the addView
        // call below.
        ItemPollComposeOptChoice itemPollComposeOptChoice = (ItemPollComposeOptChoice) PollComposeActivity.layoutInflater.inflate(R.layout.item_poll_compose_opt_choice, null);
        this.objective.optionLayout.addView(itemPollComposeOptChoice);
        this.typeListener.owner.activity.animateIn(itemPollComposeOptChoice);
        itemPollComposeOptChoice.deleteButton.setOnClickListener(new PollOptionClickListener(this, itemPollComposeOptChoice));
        this.typeListener.owner.activity.scrollView.postDelayed(new PollComposeRunnable(this), 100L);
    }
}
