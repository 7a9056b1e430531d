package com.lorsatix.mthink.activity;

class BackPressedListener implements PollDetailFragment.OnQuestSelectedListener
{
	final PollFlowListener owner;
	BackPressedListener(PollFlowListener in)		{ owner = in; }

	@Override
	public void onPollDetailCreated(PollDetailFragment fragment)
	{
		// Back pressed
		owner.activity.onBackPressed();			
	}
}
