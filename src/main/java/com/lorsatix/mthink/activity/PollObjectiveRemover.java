package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.ItemPollComposeObjective;

class PollObjectiveRemover implements Runnable {

	final PollComposeTypeListener owner;
	final ItemPollComposeObjective objective;
	
	PollObjectiveRemover(PollComposeTypeListener ref1, ItemPollComposeObjective ref2) {
		owner = ref1;
		objective = ref2;
	}
	
	@Override
	public void run() {
		// Scrolls to the objective row just added, reaching the activity through owner.owner.
		owner.owner.activity.scrollToView(objective);
	}
}
