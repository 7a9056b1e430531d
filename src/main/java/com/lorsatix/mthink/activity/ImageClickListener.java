/*
 * Forwards a photo tap on an item row to the holder's listener with the row's current item, and
 * does nothing when no listener is set.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.ImageView;

class ImageClickListener implements View.OnClickListener
{
	final ItemListAdapter.ItemViewHolder holder;

	ImageClickListener(ItemListAdapter.ItemViewHolder in)	{ holder = in; }

	@Override
	public void onClick(View v) {
		if (holder.listener != null)
			holder.listener.onPhotoClick((ImageView)v, holder.item);
	}
}
