/*
 * Routes channel-list events to the channel activity. A channel click returns that channel through
 * returnChannel, and a settings click pushes a detail fragment for the channel onto the activity's
 * channel view with slide animations. List attachment triggers back navigation.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

class ChannelListener implements ChannelListFragment.ChannelListListener {
	final ChannelActivity owner;

	ChannelListener(ChannelActivity activity) {
		owner = activity;
	}

	public void onChannelClick(ChannelListFragment fragment, TTTalkContent.Channel channel) {
		owner.returnChannel(channel);
	}

	public void onChannelSettingClick(ChannelListFragment fragment, TTTalkContent.Channel channel) {
		ChannelDetailFragment detailFragment = ChannelDetailFragment.newInstance(channel.channelId);
		detailFragment.setListener(new DialogEventListener(this, fragment));
		owner.channelView.push(detailFragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
	}

	public void onListAttached(ChannelListFragment fragment) {
		owner.onBackPressed();
	}
}
