/*
 * Click listener for the right item area, which selects option index 1 on its VS view.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class RightItemClickHandler implements View.OnClickListener {

    final ItemPollVSObjective objective;
    RightItemClickHandler(ItemPollVSObjective objective) {
        this.objective = objective;
    }
    
    @Override
    public void onClick(View v) {
        objective.selectItem(1);
    }

}
