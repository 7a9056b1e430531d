package com.lorsatix.mthink.activity;

import android.view.View;

/**
 * Forwards a long click with the bound chat item. Always consumes the event, even with no listener
 * set.
 */
class FeedLongClickListener implements View.OnLongClickListener{
    final ChattActivity.ChatViewHolder holder;
    FeedLongClickListener(ChattActivity.ChatViewHolder holder){
        this.holder=holder;
    }
    @Override
    public boolean onLongClick(View v) {
        if (holder.itemLongClickListener != null)
            holder.itemLongClickListener.onItemLongClick(v, holder.chatt);
        return true;
    }
}
