/*
 * Reports a long press on a file bubble to the item listener as a message long click.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class RightFileLongClickListener implements View.OnLongClickListener{
    final ChattActivity.ChatViewHolder holder;
    RightFileLongClickListener(ChattActivity.ChatViewHolder holder){
        this.holder=holder;
    }
    @Override
    public boolean onLongClick(View v) {
        if (holder.itemListener != null)
            holder.itemListener.onMessageLongClick(v, holder.chatt);
        // The press is consumed even with no listener, so no click follows.
        return true;
    }
}
