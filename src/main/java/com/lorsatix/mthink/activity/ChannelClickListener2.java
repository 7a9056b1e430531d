package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

/*
* Forwards a click on a channel's setting button to the channel list's listener.
*/
class ChannelClickListener2 implements View.OnClickListener {
	
	/**
	 * Factory whose row is being bound; the channel list's listener is reached through its
	 * fragment.
	 */
	final ChannelListViewFactory adapter;
	final TTTalkContent.Channel channel;
	
	ChannelClickListener2(ChannelListViewFactory adapter, TTTalkContent.Channel channel) {
		this.adapter = adapter;
		this.channel = channel;
	}
	
	@Override
	public void onClick(View view) {
		// The listener is optional, so a click with none registered does nothing.
		if (this.adapter.adapter.listener != null) {
			this.adapter.adapter.listener.onChannelSettingClick(this.adapter.adapter, this.channel);
		}
	}
}
