/*
 * Click listener for the whole left item area, which selects option index 0, the same as the left
 * checkbox.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class LeftItemClickHandler implements View.OnClickListener {

    final ItemPollVSObjective objective;
    
    LeftItemClickHandler(ItemPollVSObjective objective) {
        this.objective = objective;
    }
    
    @Override
    public void onClick(View v) {
        objective.selectItem(0);
    }

}
