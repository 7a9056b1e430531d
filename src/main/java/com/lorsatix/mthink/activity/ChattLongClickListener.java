package com.lorsatix.mthink.activity;

import android.view.View;

class ChattLongClickListener implements View.OnLongClickListener
{
	final ChattActivity.ChatViewHolder holder;

	ChattLongClickListener(ChattActivity.ChatViewHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View view)
	{
		if (holder.actionListener != null)
			holder.actionListener.onItemLongClick(view, holder.chatt);

		// Always returns true, so the long press is consumed even with no action listener.
		return true;
	}

}
