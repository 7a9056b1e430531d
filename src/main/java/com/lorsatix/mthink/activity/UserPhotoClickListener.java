/*
 * Sends a tap on a sender's photo to the item listener with the bound message's sender id.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.ImageView;

class UserPhotoClickListener
    implements View.OnClickListener {
    final ChattActivity.ChatViewHolder holder;

    UserPhotoClickListener(ChattActivity.ChatViewHolder _holder) {
        holder = _holder;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is cast to ImageView.
        if (holder.itemListener != null) holder.itemListener.onUserClick((ImageView) v, holder.chatt.senderId);
    }
}
