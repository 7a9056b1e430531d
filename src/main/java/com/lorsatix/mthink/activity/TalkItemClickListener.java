/*
 * Forwards a click on one group cell to the owner's item listener, passing the owner and that
 * group's id.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class TalkItemClickListener implements View.OnClickListener {

	TalkItemClickListener(GroupGridViewFactory holder1, TTTalkContent.GroupSummary item1) {
		holder = holder1;
		item = item1;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the click is dropped.
		if (holder.owner.listener != null) {
			holder.owner.listener.onItemClick(holder.owner, item.groupId);
		}
	}

	final GroupGridViewFactory holder;
	final TTTalkContent.GroupSummary item;
}
