/*
 * Forwards a click to the view holder's bot menu listener, together with the holder's chat item,
 * and does nothing when no listener is set.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class ChattbotClickListener4 implements View.OnClickListener {
    final ChattbotActivity.ChatViewHolder owner;

    ChattbotClickListener4(ChattbotActivity.ChatViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.botMenuListener != null) {
            owner.botMenuListener.onMenuClick(v, owner.chatt);
        }
    }
}
