/*
 * Toggles a member in the picker's selection when a list row is tapped. The row's holder gives the
 * member, memberListAdapter holds the picked ones, and the right button is disabled when the
 * adapter becomes empty and enabled once it has an item. The picker header is shown on an add if
 * it was hidden, and hidden on a removal that leaves the fragment's members list empty, each time
 * with a follow-up runnable posted to the list.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class MemberListItemClickListener
	implements AdapterView.OnItemClickListener
{
	final MemberPickerFragment2 fragment;
	
	MemberListItemClickListener(MemberPickerFragment2 fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		MemberPickerFragment2.MemberViewHolder holder = (MemberPickerFragment2.MemberViewHolder)view.getTag();
		
		if(holder == null) {
			return;
		}
		
		TTTalkContent.UserInfo member = holder.member;
		// Rows whose selection icon is not VISIBLE ignore taps.
		if(holder.selectedIcon.getVisibility() != View.VISIBLE) {
			return;
		}
		
		// A hit among the already picked members means this tap deselects; a miss means it adds.
		TTTalkContent.UserInfo selected = fragment.findMember(member);
		if(selected != null) {
			fragment.memberListAdapter.removeItem(selected);
			
			if(fragment.memberListAdapter.getItemCount() == 0) {
				fragment.rightButton.setEnabled(false);
			}
			
			if(AppLog.fileLogEnabled) {
				AppLog.debug("MemberListFragment", "onItemClick - member contains is true, remove member, name=" + member.userName);
			}
			
			holder.setSelected(false);
			// The header hides only when it is showing and members is empty; NotifyAdapterRunnable
			// is then posted with a 200 ms delay.
			if(fragment.pickerHeaderLayout.getVisibility() == View.VISIBLE && fragment.members.isEmpty()) {
				fragment.pickerHeaderLayout.setVisibility(View.GONE);
				fragment.listView.postDelayed(new NotifyAdapterRunnable(this), 200);
			}
		} else {
			if(AppLog.fileLogEnabled) {
				AppLog.debug("MemberListFragment", "onItemClick - member contains is false, add member, name" + member.userName);
			}
			
			if(fragment.pickerHeaderLayout.getVisibility() != View.VISIBLE) {
				fragment.pickerHeaderLayout.setVisibility(View.VISIBLE);
				fragment.listView.post(new DelayedPostRunnable(this));
			}
			
			// New picks go to position 0, and the strip scrolls there so the latest choice is in
			// view.
			fragment.memberListAdapter.insertItem(member, 0);
			fragment.recyclerView.scrollToPosition(0);
			if(fragment.memberListAdapter.getItemCount() >= 1) {
				fragment.rightButton.setEnabled(true);
			}
			holder.setSelected(true);
		}
	}
}
