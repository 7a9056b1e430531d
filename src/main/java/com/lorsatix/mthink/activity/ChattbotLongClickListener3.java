/*
 * Forwards a long press on a bot chat row to the holder's botMenuListener together with that row's
 * message.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class ChattbotLongClickListener3 implements View.OnLongClickListener {

    final ChattbotActivity.ChatViewHolder holder;

    ChattbotLongClickListener3(final ChattbotActivity.ChatViewHolder that) {
        holder = that;
    }

    @Override
    public boolean onLongClick(View view) {
        if (holder.botMenuListener != null) {
            holder.botMenuListener.onChattLongClick(view, holder.chatt);
        }

        // Returns true even when no listener is set, so the long press is always consumed.
        return true;
    }
}
