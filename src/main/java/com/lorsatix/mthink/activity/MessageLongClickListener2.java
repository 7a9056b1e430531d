package com.lorsatix.mthink.activity;

import android.view.View;

class MessageLongClickListener2 implements View.OnLongClickListener {
    final ChattActivity.ChatViewHolder owner;
    MessageLongClickListener2(ChattActivity.ChatViewHolder _owner) { owner = _owner; }

    @Override
    public boolean onLongClick(View v) {
        if (owner.longClickListener != null) {
            owner.longClickListener.onMessageLongClick(v, owner.message);
        }
        // Always consumes the long click, even with no listener, so no normal click follows.
        return true;
    }
}
