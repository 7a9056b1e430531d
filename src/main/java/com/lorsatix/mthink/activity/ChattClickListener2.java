package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class ChattClickListener2 implements View.OnClickListener {
    final ChattActivity.ChatViewHolder outer;

    ChattClickListener2(ChattActivity.ChatViewHolder outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        if (outer.clickListener != null) {
            // Type 2 goes to the photo handler. Every other type is cast to a video message, so
            // only image and video items may use this listener.
            if (outer.item.type == 2)
                outer.clickListener.onPhotoClick(v, (TTTalkContent.ChatImageMessage) outer.item);
            else
                outer.clickListener.onVideoClick(v, (TTTalkContent.ChatVideoMessage) outer.item);
        }
    }
}
