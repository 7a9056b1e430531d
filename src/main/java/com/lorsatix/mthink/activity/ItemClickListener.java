/*
 * Forwards a click on any view to the fragment's quest-selected callback, passing the fragment
 * itself. With no listener set, the click does nothing.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final PollResultSubjectiveFragment owner;

    ItemClickListener(PollResultSubjectiveFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onQuestSelected(owner);
        }
    }
}
