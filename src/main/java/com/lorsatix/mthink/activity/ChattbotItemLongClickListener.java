/*
 * Forwards a long press on a bot chat item to the holder's menu listener and reports it consumed
 * even when no listener is set, so no ordinary click follows.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class ChattbotItemLongClickListener implements View.OnLongClickListener {
    final ChattbotActivity.ChatViewHolder holder;

    ChattbotItemLongClickListener(ChattbotActivity.ChatViewHolder h1) {
        holder = h1;
    }

    @Override
    public boolean onLongClick(View v) {

        if (holder.botMenuListener != null) {
            holder.botMenuListener.onChattLongClick(v, holder.chatt);
        }
        return true;
    }
}
