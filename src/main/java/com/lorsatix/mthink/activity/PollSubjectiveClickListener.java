/*
 * Click handler for a subjective poll item. It reaches the compose activity through the owner
 * chain and asks it to animate that item out of the content layout.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.ui.view.ItemPollComposeSubjective;

class PollSubjectiveClickListener implements View.OnClickListener {
    final PollComposeTypeListener owner;
    final ItemPollComposeSubjective subjective;

    PollSubjectiveClickListener(PollComposeTypeListener owner, ItemPollComposeSubjective subjective) {
        this.owner = owner;
        this.subjective = subjective;
    }

    @Override
    public void onClick(View view) {
        owner.owner.activity.animateOut(owner.owner.activity.contentLayout, subjective);
    }
}
