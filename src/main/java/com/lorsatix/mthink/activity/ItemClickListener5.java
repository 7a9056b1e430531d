/*
 * Click listener for a chat row that passes the clicked view and the holder's message to
 * botMenuListener, if one is set.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class ItemClickListener5 implements View.OnClickListener {
    final ChattbotActivity.ChatViewHolder holder;

    ItemClickListener5(ChattbotActivity.ChatViewHolder holder) {
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.holder.botMenuListener != null) {
            // The cast requires the holder's chatt to be a ChatFileMessage; any other type would
            // throw here.
            this.holder.botMenuListener.onFileClick(v, (TTTalkContent.ChatFileMessage) this.holder.chatt);
        }
    }
}
