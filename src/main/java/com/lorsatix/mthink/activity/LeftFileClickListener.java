/*
 * Sends a tap on a file bubble to the holder's item listener as a file click.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class LeftFileClickListener implements View.OnClickListener {
    final ChattActivity.ChatViewHolder holder;

    LeftFileClickListener(ChattActivity.ChatViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, nothing happens; the bound message is cast to ChatFileMessage.
        if (holder.itemListener != null)
            holder.itemListener.onFileClick(view, (TTTalkContent.ChatFileMessage) holder.chatt);
    }
}
