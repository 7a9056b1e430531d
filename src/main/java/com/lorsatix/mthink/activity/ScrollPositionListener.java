/*
 * Records the last scroll message id on the chatbot activity while chat is loading, but only when
 * the position is more than ten records before the total.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

class ScrollPositionListener implements TTTalkContent.ChangeListener
{
	final ChattbotActivity.LoadChattTask owner;

	ScrollPositionListener(ChattbotActivity.LoadChattTask task)	{ owner = task; }

	@Override
	public void onChange(int position, long lastId)
	{
		if (owner.activity.totalRecordCount > 0)
		{
			// With 100 records, position 85 stores the id because 15 is greater than 10, and
			// position 95 does not.
			if ((owner.activity.totalRecordCount - position) > 10)
			{		
				// Store scroll position ID
				owner.activity.lastScrollId= lastId;
			}
		}
	}
}
