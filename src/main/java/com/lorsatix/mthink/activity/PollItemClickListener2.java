/*
 * Animates the tapped poll compose item out of the activity's contentLayout, reaching the activity
 * through PollComposeTypeListener's owner.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.ui.view.ItemPollComposeVS;

class PollItemClickListener2 implements View.OnClickListener {
    final PollComposeTypeListener owner;
    final ItemPollComposeVS pollItemView;

    PollItemClickListener2(PollComposeTypeListener owner, ItemPollComposeVS pollItemView) {
        this.owner = owner;
        this.pollItemView = pollItemView;
    }


    @Override
    public void onClick(View v) {
        owner.owner.activity.animateOut(owner.owner.activity.contentLayout, pollItemView);
    }
}
