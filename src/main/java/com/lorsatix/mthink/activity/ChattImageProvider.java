/*
 * Supplies the image viewer with the on-screen photo view and its bitmap for a chat message, so
 * the viewer can work from what the list already shows. Both methods find the message's row
 * holder, then pick the left or right photo view by view type 1 or 2; a missing holder or any
 * other type gives null.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorsatix.mthink.common.ImageViewer;
import com.lorsatix.mthink.store.TTTalkContent;

class ChattImageProvider implements ImageViewer.BackListener {
    final ChattActivity activity;

    ChattImageProvider(ChattActivity a) {
        activity = a;
    }

    @Override
    public ImageView getImageView(ImageViewer.ImageRequest request) {
        ChattActivity chatt = activity;
        ChattActivity.ChatViewHolder h = chatt.findViewHolder((TTTalkContent.ChatMessage) request);
        if (h != null) {
            int type = chatt.getViewType((TTTalkContent.ChatMessage) request);
            // The request is cast to a chat message, so callers must pass chat messages here.
            if (type == 1)
                return h.leftPhotoImage;
            else if (type == 2)
                return h.rightPhotoImage;
        }
        return null;
    }

    @Override
    public Bitmap getBitmap(ImageViewer.ImageRequest request) {
        Bitmap b = null;
        ChattActivity chatt = activity;
        ChattActivity.ChatViewHolder h = chatt.findViewHolder((TTTalkContent.ChatMessage) request);
        if (h != null) {
            int type = chatt.getViewType((TTTalkContent.ChatMessage) request);
            // The bitmap is taken from the activity's bitmap pool by the request's key together
            // with the matching photo view.
            if (type == 1)
                b = activity.bitmapPool.getDrawableBitmap(request.getKey(), h.leftPhotoImage);
            else if (type == 2)
                b = activity.bitmapPool.getDrawableBitmap(request.getKey(), h.rightPhotoImage);
        }
        return b;
    }
}
