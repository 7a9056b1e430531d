/*
 * Reports a long press on a media bubble to the item listener with the bound message.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class RightPhotoLongClickListener implements View.OnLongClickListener {
    final ChattActivity.ChatViewHolder owner;

    RightPhotoLongClickListener(ChattActivity.ChatViewHolder paramChatViewHolder) {
        this.owner = paramChatViewHolder;
    }

    @Override
    public boolean onLongClick(View paramView) {
        if (this.owner.itemListener != null) {
            this.owner.itemListener.onMessageLongClick(paramView, this.owner.chatt);
        }
        // The press counts as handled even when no listener is set, so no click follows.
        return true;
    }
}
