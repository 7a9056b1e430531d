/*
 * Sends a click on a chat media item to the holder's bot menu listener, choosing the image or the
 * video callback from the message's content type.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class ChattbotItemClickListener5 implements View.OnClickListener {
    final ChattbotActivity.ChatViewHolder holder;

    ChattbotItemClickListener5(ChattbotActivity.ChatViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // When no listener is set, the click does nothing.
        if (holder.botMenuListener != null) {
            // Content type 2 goes to the image callback; any other type takes the video branch and
            // is cast to a video message.
            if (holder.chatt.contentType == 2) {
                holder.botMenuListener.onImageClick(view, (TTTalkContent.ChatImageMessage) holder.chatt);
            } else {
                holder.botMenuListener.onVideoClick(view, (TTTalkContent.ChatVideoMessage) holder.chatt);
            }
        }
    }
}
