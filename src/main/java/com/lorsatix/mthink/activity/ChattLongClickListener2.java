package com.lorsatix.mthink.activity;

import android.view.View;

class ChattLongClickListener2 implements View.OnLongClickListener {
	final ChattActivity.ChatViewHolder holder;

	ChattLongClickListener2(ChattActivity.ChatViewHolder viewHolder) {
		holder = viewHolder;
	}

	public boolean onLongClick(View view) {
		if (holder.chatItemListener != null) {
			holder.chatItemListener.onMessageLongClick(view, holder.item);
		}
		// Returns true even without a listener, so the long click is always consumed.
		return true;
	}
}
