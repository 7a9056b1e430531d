package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class ChattItemClickListener implements View.OnClickListener {
	final ChattActivity.ChatViewHolder holder;

	ChattItemClickListener(ChattActivity.ChatViewHolder viewHolder) {
		holder = viewHolder;
	}

	public void onClick(View view) {
		if (holder.chatItemListener != null) {
			// Type 2 goes to onPhotoClick, and every other type is cast to a video message.
			// Without a listener the click is ignored.
			if (holder.item.type == 2) {
				holder.chatItemListener.onPhotoClick(view, (TTTalkContent.ChatImageMessage)holder.item);
			} else {
				holder.chatItemListener.onVideoClick(view, (TTTalkContent.ChatVideoMessage)holder.item);
			}
		}
	}
}
