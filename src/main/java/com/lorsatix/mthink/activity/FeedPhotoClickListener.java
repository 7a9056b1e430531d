/*
 * Opens a comment's attached image in the shared image viewer when its thumbnail is tapped. The
 * bitmap already loaded into the tapped view is fetched from the owner's loader and handed to the
 * viewer together with the feed, the image and the owner's attachment listener.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lorsatix.mthink.common.ImageViewer;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class FeedPhotoClickListener implements View.OnClickListener {

    final FeedCommentAdapter holder;
    final TTTalkContent.FeedComment attachment;
    final TTTalkContent.FeedAttachImage image;

    FeedPhotoClickListener(FeedCommentAdapter holder, TTTalkContent.FeedComment attachment, TTTalkContent.FeedAttachImage image) {
        this.holder = holder;
        this.attachment = attachment;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        try {
            // A comment whose state is not 0 does not open the viewer.
            if (attachment.state != 0) return;

            ImageView iv = (ImageView) v;
            Bitmap bitmap = holder.owner.bitmapLoader.getDrawableBitmap(image.getUrl(), iv);
            // The viewer opens only once a thumbnail bitmap is available. A null bitmap is only
            // logged, and only when file logging is on.
            if (bitmap != null) {
                ImageViewer bh = ImageViewer.getInstance();

                bh.attach(holder.owner.activity);
                bh.show(iv, bitmap, holder.owner.feed, image, holder.owner.attachListener);
            } else {
                if (AppLog.fileLogEnabled)AppLog.warn("FeedDetailFragment", "onPhoto - thumbnail is NULL");
            }
        } catch (Exception e) {
            AppLog.warn("FeedDetailFragment", "onBindViewHolder - Exception=" + e.getMessage(), e);
        }
    }
}
