/*
 * Routes a tap on a media bubble to the item listener, choosing the photo or video callback by the
 * message's content type.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class RightPhotoClickListener implements View.OnClickListener {
    final ChattActivity.ChatViewHolder outer;

    RightPhotoClickListener(ChattActivity.ChatViewHolder outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        if (outer.itemListener != null) {
            // Type 2 is cast to ChatImageMessage; any other type is cast to ChatVideoMessage.
            if (outer.chatt.contentType == 2)
                outer.itemListener.onPhotoClick(v, (TTTalkContent.ChatImageMessage) outer.chatt);
            else
                outer.itemListener.onVideoClick(v, (TTTalkContent.ChatVideoMessage) outer.chatt);
        }
    }
}
