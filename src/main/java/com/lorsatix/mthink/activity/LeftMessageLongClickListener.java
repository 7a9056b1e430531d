/*
 * Reports a long press on a message bubble to the item listener with the holder's current message.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class LeftMessageLongClickListener implements View.OnLongClickListener {
	final ChattActivity.ChatViewHolder holder;

	LeftMessageLongClickListener(ChattActivity.ChatViewHolder viewHolder) {
		holder = viewHolder;
	}

	public boolean onLongClick(View view) {
		if (holder.itemListener != null) {
			holder.itemListener.onMessageLongClick(view, holder.chatt);
		}
		// True marks the press as handled, so no click follows.
		return true;
	}
}
