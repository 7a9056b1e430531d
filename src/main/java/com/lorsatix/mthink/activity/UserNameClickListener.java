package com.lorsatix.mthink.activity;

import android.view.View;

class UserNameClickListener implements View.OnClickListener {
    final ChattActivity.ChatViewHolder owner;

    UserNameClickListener(ChattActivity.ChatViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no listener is set. The sender id comes from the item bound at click
        // time.
        if (owner.itemListener != null) {
            owner.itemListener.onMentionClick(v, owner.chatt.senderId);
        }
    }
}
