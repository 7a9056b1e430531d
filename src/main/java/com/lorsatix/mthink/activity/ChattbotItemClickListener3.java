/*
 * Forwards a click on a chat bot row to the holder's bot menu listener as a file click, casting
 * the holder's message to a file message.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class ChattbotItemClickListener3 implements View.OnClickListener {
    final ChattbotActivity.ChatViewHolder holder;

    ChattbotItemClickListener3(ChattbotActivity.ChatViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The menu listener is optional; when none is set, the click is dropped.
        if (holder.botMenuListener != null)
            holder.botMenuListener.onFileClick(v, (TTTalkContent.ChatFileMessage) holder.chatt);
    }
}
