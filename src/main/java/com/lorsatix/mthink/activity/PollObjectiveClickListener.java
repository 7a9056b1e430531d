/*
 * Forwards a click on a poll objective item to the poll composer activity, which animates that
 * objective out of the content layout.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.ui.view.ItemPollComposeObjective;

class PollObjectiveClickListener implements View.OnClickListener
{
    final ItemPollComposeObjective objective;
    final PollComposeTypeListener owner;

    PollObjectiveClickListener(PollComposeTypeListener owner, ItemPollComposeObjective objective)
    {
        this.owner = owner;
        this.objective = objective;
    }

    @Override
    public void onClick(View v)
    {
        // The activity is reached through two owner links: this listener's owner, then that
        // owner's owner.
        final PollComposeActivity activity = owner.owner.activity;
        activity.animateOut(activity.contentLayout, objective);
    }
}
