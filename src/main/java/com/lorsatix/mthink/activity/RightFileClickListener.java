package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class RightFileClickListener implements View.OnClickListener {
    final ChattActivity.ChatViewHolder owner;

    RightFileClickListener(final ChattActivity.ChatViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // With no item listener set, the click does nothing. The message is always cast to
        // ChatFileMessage.
        if (this.owner.itemListener != null) {
            this.owner.itemListener.onFileClick(v, (TTTalkContent.ChatFileMessage) this.owner.chatt);
        }
    }
}
