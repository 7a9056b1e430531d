/*
 * Routes taps on the channel list by casting the tapped adapter item to a channel and passing it
 * to the fragment's listener, choosing the callback by subscription state.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.store.TTTalkContent;

class ChannelClickListener implements AdapterView.OnItemClickListener
{
	final ChannelListFragment owner;

	ChannelClickListener(ChannelListFragment in)		{ owner = in; }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		TTTalkContent.Channel chann = (TTTalkContent.Channel)parent.getItemAtPosition(position);
		// Rows whose item is null or has no channel id are ignored, and a missing fragment
		// listener also turns the tap into a no-op.
		if (chann != null && chann.channelId != null)
		{
			// Unsubscribed channels open their detail to subscribe, and subscribed ones are
			// handed back through onChannelClick.
			if (! chann.subscribed)
			{
				if (owner.listener != null)
					owner.listener.onChannelSettingClick(owner, chann);
			}
			else
			{
				if (owner.listener != null)
					owner.listener.onChannelClick(owner, chann);
			}
		}
	}
}
