/*
 * Reports a long press on a message bubble to the item listener, passing the message the holder
 * shows now.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class RightMessageLongClickListener implements View.OnLongClickListener {
    final ChattActivity.ChatViewHolder owner;
    RightMessageLongClickListener(ChattActivity.ChatViewHolder _owner) { owner = _owner; }

    @Override
    public boolean onLongClick(View v) {
        if (owner.itemListener != null) {
            owner.itemListener.onMessageLongClick(v, owner.chatt);
        }
        // Returning true keeps a click from firing after the long press.
        return true;
    }
}
