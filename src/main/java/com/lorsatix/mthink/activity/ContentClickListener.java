package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class ContentClickListener implements View.OnClickListener {
    final ChattActivity.ChatViewHolder holder;

    ContentClickListener(ChattActivity.ChatViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, the click is ignored. The cast requires the holder's chatt to be a
        // ChatFileMessage.
        if (holder.clickListener != null)
            holder.clickListener.onFileClick(view, (TTTalkContent.ChatFileMessage) holder.chatt);
    }
}
