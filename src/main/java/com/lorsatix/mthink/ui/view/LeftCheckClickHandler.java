/*
 * Click listener for the left vote checkbox, which selects option index 0 on its VS view.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class LeftCheckClickHandler implements View.OnClickListener {

    final ItemPollVSObjective objective;
    LeftCheckClickHandler(ItemPollVSObjective objective) {
        this.objective = objective;
    }
    
    @Override
    public void onClick(View v) {
        objective.selectItem(0);
    }

}
