/*
 * Reports a long press on a media bubble to the item listener with the holder's bound message.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class LeftPhotoLongClickListener implements View.OnLongClickListener
{
	final ChattActivity.ChatViewHolder holder;

	LeftPhotoLongClickListener(ChattActivity.ChatViewHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View view)
	{
		if (holder.itemListener != null)
			holder.itemListener.onMessageLongClick(view, holder.chatt);

		// True consumes the press, so no click follows.
		return true;
	}

}
