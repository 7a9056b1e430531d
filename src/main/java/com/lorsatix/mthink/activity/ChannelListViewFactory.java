/*
 * Builds and binds one row of the channel list fragment. Each row shows the channel thumbnail,
 * name and state, or a drag handle in its place while the fragment is in edit mode. Setting-button
 * clicks are passed on to the fragment's listener.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

/*
* Creates and binds the channel list rows; drag handles are shown
* instead of the photo in edit mode.
*/
class ChannelListViewFactory implements ListItemAdapter.RowViewFactory {
	
	final ChannelListFragment adapter;
	
	ChannelListViewFactory(ChannelListFragment adapter) {
		this.adapter = adapter;
	}

	@Override
	public View createView(ListAdapter listAdapter, int position, View convertView, ViewGroup parent) {
		final ChannelListFragment.ChannelViewHolder holder;
		// Recycled rows reuse the holder kept in the view tag, so each row is inflated once.
		if (convertView == null) {
			convertView = adapter.mLayoutInflater.inflate(R.layout.item_list_channel, parent, false);
			holder = new ChannelListFragment.ChannelViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChannelListFragment.ChannelViewHolder) convertView.getTag();
		}

		final TTTalkContent.Channel channel = (TTTalkContent.Channel) adapter.channels.get(position);
		holder.channel = channel;

		// A null channel leaves the row with whatever a recycled view last showed; only
		// holder.channel is cleared.
		if (channel != null) {
			if (adapter.editMode == true) {
				holder.dragHandle.setVisibility(View.VISIBLE);
				holder.photoImage.setVisibility(View.GONE);
			} else {
				holder.dragHandle.setVisibility(View.GONE);
				holder.photoImage.setVisibility(View.VISIBLE);
			}
            ImageLoader.loadUserThumb(adapter.glideManager, ServerApi.getAbsoluteUrl(channel.thumbUrl), holder.photoImage);
            holder.nameText.setText(channel.channelName);
            holder.bindState(channel.state, channel.subscribed);
            // A new listener on every bind ties the button to the channel now in this row, not to
            // one from an earlier recycling.
            holder.settingButton.setOnClickListener(new ChannelClickListener2(this, channel));
        }

        return convertView;
	}
}
