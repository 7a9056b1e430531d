/*
 * Forwards a long press on a chatbot message view to the holder's botMenuListener along with its
 * chatt. It returns true, so the press counts as handled even when no listener is set.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class ChattbotLongClickListener2 implements View.OnLongClickListener {
    final ChattbotActivity.ChatViewHolder owner;

    ChattbotLongClickListener2(ChattbotActivity.ChatViewHolder holder) {
        this.owner = holder;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        if (this.owner.botMenuListener != null) {
            this.owner.botMenuListener.onChattLongClick(view, this.owner.chatt);
        }
        return true;
    }
}
