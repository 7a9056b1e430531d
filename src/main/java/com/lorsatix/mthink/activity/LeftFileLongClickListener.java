/*
 * Reports a long press on a file bubble to the item listener as a message long click.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class LeftFileLongClickListener implements View.OnLongClickListener {
    final ChattActivity.ChatViewHolder owner;
    LeftFileLongClickListener(ChattActivity.ChatViewHolder caller){
        owner = caller;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.itemListener != null) {
            owner.itemListener.onMessageLongClick(v, owner.chatt);
        }

        // Returning true consumes the press, so no ordinary click follows it.
        return true;
    }
}
