/*
 * Routes a tap on a media bubble to the item listener as a photo or video click.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class LeftPhotoClickListener implements View.OnClickListener {
	final ChattActivity.ChatViewHolder holder;

	LeftPhotoClickListener(ChattActivity.ChatViewHolder viewHolder) {
		holder = viewHolder;
	}

	public void onClick(View view) {
		if (holder.itemListener != null) {
			// Content type 2 goes to onPhotoClick; any other type is cast to ChatVideoMessage.
			if (holder.chatt.contentType == 2) {
				holder.itemListener.onPhotoClick(view, (TTTalkContent.ChatImageMessage)holder.chatt);
			} else {
				holder.itemListener.onVideoClick(view, (TTTalkContent.ChatVideoMessage)holder.chatt);
			}
		}
	}
}
