/*
 * Supplies the image viewer with the view and bitmap of a comment photo. Both methods look up the
 * comment holder through owner.findHolderByKey using the attachment's parentId. They then return
 * that holder's commentPhoto view or its drawing cache. When no holder matches the key, both
 * return null.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorsatix.mthink.common.ImageViewer;
import com.lorsatix.mthink.store.TTTalkContent;

class AttachmentImageProvider implements ImageViewer.BackListener {
    final FeedDetailFragment owner;
    AttachmentImageProvider(FeedDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public ImageView getImageView(ImageViewer.ImageRequest request) {
        // The request must be a FeedAttachImage; any other request type makes this cast throw
        // ClassCastException.
        TTTalkContent.FeedAttachment attachment = (TTTalkContent.FeedAttachImage) request;
        FeedDetailFragment.CommentViewHolder holder = owner.findHolderByKey(attachment.parentId);
        if (holder != null && attachment.fileId.equals(attachment.fileId)) {
            return holder.commentPhoto;
        }
        return null;
    }

    @Override
    public Bitmap getBitmap(ImageViewer.ImageRequest request) {
        TTTalkContent.FeedAttachment attachment = (TTTalkContent.FeedAttachImage) request;
        FeedDetailFragment.CommentViewHolder holder = owner.findHolderByKey(attachment.parentId);
        if (holder != null) {
            ImageView imageView = holder.commentPhoto;
            if (attachment.fileId.equals(attachment.fileId)) {
                return imageView.getDrawingCache();
            }
        }
        return null;
    }
}
