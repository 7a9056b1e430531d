/*
 * Forwards a long click on a chat row to the holder's bot menu listener, passing the clicked view
 * and the row's chatt.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class ChattbotLongClickListener implements View.OnLongClickListener {

    final ChattbotActivity.ChatViewHolder owner;


    ChattbotLongClickListener(ChattbotActivity.ChatViewHolder chatViewHolder) {
        this.owner = chatViewHolder;
    }

    @Override
    public boolean onLongClick(View paramView) {
        if (this.owner.botMenuListener != null) {
            this.owner.botMenuListener.onChattLongClick(paramView, this.owner.chatt);
        }
        // Returns true even when no listener is set, so the long click is always consumed.
        return true;
    }
}
