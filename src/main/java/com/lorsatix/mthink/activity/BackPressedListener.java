/*
 * Turns the poll result fragment's quest-selected callback into a back press on the owning flow's
 * activity.
 */
package com.lorsatix.mthink.activity;

class BackPressedListener implements PollResultSubjectiveFragment.OnQuestSelectedListener
{
	final PollFlowListener owner;
	BackPressedListener(PollFlowListener in)		{ owner = in; }

	@Override
	public void onQuestSelected(PollResultSubjectiveFragment fragment)
	{
		// Back pressed
		owner.activity.onBackPressed();			
	}
}
