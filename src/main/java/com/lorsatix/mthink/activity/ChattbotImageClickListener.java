/*
 * Forwards a click on a chatbot message image to the view holder's bot menu listener, passing the
 * holder's current chat item cast to an image message. Nothing happens when no listener is set.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.ImageView;

import com.lorsatix.mthink.store.TTTalkContent;

class ChattbotImageClickListener implements View.OnClickListener {
    final ChattbotActivity.ChatViewHolder outer;

    ChattbotImageClickListener(ChattbotActivity.ChatViewHolder outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        if (outer.botMenuListener != null) {
            outer.botMenuListener.onImageClick(view, (TTTalkContent.ChatImageMessage) outer.chatt);
        }
    }
}
