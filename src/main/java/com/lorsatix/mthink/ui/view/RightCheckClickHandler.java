package com.lorsatix.mthink.ui.view;

import android.view.View;

/**
 * Checkbox tap on the right side. Index 1 matches the right row.
 */
class RightCheckClickHandler implements View.OnClickListener {
    final ItemPollVSObjective objective;
    
    RightCheckClickHandler(ItemPollVSObjective objective) {
        this.objective = objective;
    }
    
    @Override
    public void onClick(View v) {
        objective.selectItem(1);
    }
}
