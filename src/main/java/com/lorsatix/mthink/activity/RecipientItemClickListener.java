/*
 * Toggles a feed recipient in the picker's selection when a row is tapped, using the holder from
 * the row's tag and updating the row's check state with bindSelection. In groupOnly mode with a
 * recipient already chosen, taps can only remove. Outside that case the right button is enabled
 * only while the selection is not empty.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.store.TTTalkContent;

class RecipientItemClickListener
	implements AdapterView.OnItemClickListener
{
	final MemberPickerFragment outerHost;
	
	RecipientItemClickListener(MemberPickerFragment fragment)
	{
		outerHost = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		MemberPickerFragment.RecipientViewHolder holder = (MemberPickerFragment.RecipientViewHolder)view.getTag();
		if(holder == null) {
			return;
		}
		
		TTTalkContent.FeedRecipient item = holder.recipient;
		// Rows whose selection icon is not VISIBLE ignore taps.
		if(holder.selectedIcon.getVisibility() != View.VISIBLE) {
			return;
		}
		
		// A tap on an unselected row in this mode does nothing, and the right button is not
		// updated here.
		if(outerHost.groupOnly && outerHost.selectedRecipients != null && outerHost.selectedRecipients.size() > 0) {
			// only removal is allowed here
			if(outerHost.containsSelected(item)) {
				outerHost.removeSelected(item);
				holder.bindSelection(false);
			}
		} else {
			if(outerHost.containsSelected(item)) {
				outerHost.removeSelected(item);
				holder.bindSelection(false);
			} else {
				outerHost.addSelected(item);
				holder.bindSelection(true);
			}
			
			if(outerHost.selectedRecipients.isEmpty()) {
				outerHost.rightButton.setEnabled(false);
			} else {
				outerHost.rightButton.setEnabled(true);
			}
		}
	}
}
