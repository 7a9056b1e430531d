package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class AttachClickListener implements View.OnClickListener {
    final ChattActivity.ChatViewHolder owner;

    AttachClickListener(final ChattActivity.ChatViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // With no attach action set, the click does nothing. The message is always cast to
        // ChatFileMessage.
        if (this.owner.attachAction != null) {
            this.owner.attachAction.onAttachClick(v, (TTTalkContent.ChatFileMessage) this.owner.message);
        }
    }
}
