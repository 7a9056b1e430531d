package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.ImageView;

class ChattImageClickListener
    implements View.OnClickListener {
    final ChattActivity.ChatViewHolder holder;

    ChattImageClickListener(ChattActivity.ChatViewHolder _holder) {
        holder = _holder;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored when no image listener is set. The cast requires this listener to
        // be attached to an ImageView.
        if (holder.imageClickListener != null) holder.imageClickListener.onImageClick((ImageView) v, holder.chatItem.imageInfo);
    }
}
