/*
 * Click listener that selects item 1 of its ItemPollVSObjective, whichever view was clicked.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class PollObjectiveClickListener implements View.OnClickListener {
	
	final ItemPollVSObjective objective;

	PollObjectiveClickListener(ItemPollVSObjective objective) {
		this.objective = objective;
	}

	@Override
	public void onClick(View v) {
		objective.selectItem(1);
	}
}
