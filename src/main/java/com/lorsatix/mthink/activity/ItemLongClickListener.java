/*
 * Long-click listener for a chat row that reports the view and the holder's message to
 * botMenuListener, if one is set.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final ChattbotActivity.ChatViewHolder holder;

    ItemLongClickListener(ChattbotActivity.ChatViewHolder holder) {
        this.holder = holder;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View v) {
        if (this.holder.botMenuListener != null) {
            this.holder.botMenuListener.onChattLongClick(v, this.holder.chatt);
        }
        // Returns true even without a listener, so the long press is always consumed and no click
        // follows it.
        return true;
    }
}
