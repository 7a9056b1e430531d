/*
 * Supplies the image viewer with the on-screen image view and the bitmap for a chat message, so
 * the viewer can start from the picture already shown in the chat. Both methods find the message's
 * view holder in the chat activity and pick the left or right image by the message's view type.
 * They return null when no holder is found or when the type is neither 1 nor 2.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorsatix.mthink.common.ImageViewer;
import com.lorsatix.mthink.store.TTTalkContent;

class ChattbotImageProvider implements ImageViewer.BackListener {
    final ChattbotActivity activity;

    ChattbotImageProvider(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public ImageView getImageView(ImageViewer.ImageRequest request) {
        ImageView imageView = null;

        // The request must be a chat message; any other ImageRequest makes this cast throw.
        TTTalkContent.ChatMessage cm = (TTTalkContent.ChatMessage) request;
        ChattbotActivity.ChatViewHolder holder = ChattbotActivity.findChatViewHolder(activity, cm);
        if (holder != null) {
            int type = ChattbotActivity.getChatViewType(activity, cm);
            if (type == 1) {
                imageView = holder.leftImage;
            } else if (type == 2) {
                imageView = holder.rightImage;
            }
        }
        return imageView;
    }

    @Override
    public Bitmap getBitmap(ImageViewer.ImageRequest request) {
        Bitmap bitmap = null;

        TTTalkContent.ChatMessage cm = (TTTalkContent.ChatMessage) request;
        ChattbotActivity.ChatViewHolder holder = ChattbotActivity.findChatViewHolder(activity, cm);
        if (holder != null) {
            int type = ChattbotActivity.getChatViewType(activity, cm);
            if (type == 1) {
                // The bitmap comes from the loader cache for the request's URL, tied to the same
                // image view that getImageView returns for this message.
                bitmap = activity.imageLoaderCache.getDrawableBitmap(request.getUrl(), holder.leftImage);
            } else if (type == 2) {
                bitmap = activity.imageLoaderCache.getDrawableBitmap(request.getUrl(), holder.rightImage);
            }
        }
        return bitmap;
    }
}
