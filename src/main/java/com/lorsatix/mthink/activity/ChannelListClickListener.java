/*
 * Handles the channel list's title buttons. The left one tells the fragment's listener that the
 * list is attached. The right one toggles edit mode, and when edit mode ends on a non-empty list
 * it first saves the channel order and then the channel holder.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;

class ChannelListClickListener implements View.OnClickListener
{
	final ChannelListFragment fragment;
	
	ChannelListClickListener( ChannelListFragment fragment ) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch(id)
		{
		case R.id.title_left_button:
			if ( fragment.listener != null ) {
				fragment.listener.onListAttached(fragment);
			}
			break;
			
		case R.id.title_right_button:
			if ( ! fragment.channels.isEmpty() ) {
				if ( fragment.editMode ) {
					try {
						// The order goes into the fragment first, and only after that does the
						// channel holder persist its channels.
						fragment.saveChannelOrder();
						ChannelHolder.getInstance(fragment.activity).saveChannels();
					} catch (Exception e) {
						// A failed save is only logged. Edit mode still switches off below.
						AppLog.warn( "ChannelListFragment", "onClick.applyChannelOrder - Exception=" + e.getMessage(), e );
					}
				}
			}
			
			// Runs on every right-button click, including an empty list or a failed save.
			fragment.setEditMode(! fragment.editMode);
			break;
		}
	}
}
