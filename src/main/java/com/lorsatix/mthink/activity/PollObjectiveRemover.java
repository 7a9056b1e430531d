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
		// Removes one objective row, reaching the activity through owner.owner.
		PollComposeActivity.removeObjective(owner.owner.activity, objective);
	}
}
