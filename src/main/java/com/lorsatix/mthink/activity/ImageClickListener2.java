/*
 * Passes a tap on a feed row's image to the holder's photo listener, together with that row's
 * feed; nothing happens without a listener.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.ImageView;

class ImageClickListener2 implements View.OnClickListener {
    final FeedListFragment.FeedViewHolder holder;

    ImageClickListener2(FeedListFragment.FeedViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.photoListener != null) {
            // The clicked view must be an ImageView for this cast.
            holder.photoListener.onClickPhoto((ImageView) view, holder.feed);
        }
    }
}
