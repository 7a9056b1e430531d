package com.lorsatix.mthink.activity;

import android.view.View;

class MessageLongClickListener implements View.OnLongClickListener {
    final ChattActivity.ChatViewHolder owner;
    MessageLongClickListener(ChattActivity.ChatViewHolder caller){
        owner = caller;
    }

    /**
     * Always consumes the long click, even with no listener set, so no regular click follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        if (owner.longClickListener != null) {
            owner.longClickListener.onItemLongClick(v, owner.item);
        }

        return true;
    }
}
