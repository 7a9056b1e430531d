/*
 * Forwards a long press on a chat row to the holder's botMenuListener, together with the holder's
 * chatt.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class ContentLongClickListener implements View.OnLongClickListener {
    final ChattbotActivity.ChatViewHolder holder;

    ContentLongClickListener(ChattbotActivity.ChatViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (holder.botMenuListener != null)
            holder.botMenuListener.onChattLongClick(v, holder.chatt);
        // It returns true even with no listener set, so the long press is always consumed.
        return true;
    }
}
