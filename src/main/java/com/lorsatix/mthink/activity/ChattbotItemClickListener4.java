/*
 * Routes a click on a bot chat item to the holder's bot menu listener: content type 2 goes out as
 * an image click and every other type as a video click, while without a listener the click does
 * nothing.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class ChattbotItemClickListener4 implements View.OnClickListener {
   final ChattbotActivity.ChatViewHolder holder;

   ChattbotItemClickListener4(ChattbotActivity.ChatViewHolder h1) {
      holder = h1;
   }

   public void onClick(View view) {
      if (holder.botMenuListener != null) {
         if (holder.chatt.contentType == 2) {
            holder.botMenuListener.onImageClick(view, (TTTalkContent.ChatImageMessage) holder.chatt);
         } else {
            holder.botMenuListener.onVideoClick(view, (TTTalkContent.ChatVideoMessage) holder.chatt);
         }
      }
   }
}
