/*
 * Supplies an ImageViewer with the on-screen image view and a bitmap for a feed attachment image.
 * Both lookups find the view by the attachment's file id in the header view of the owning
 * FeedDetailFragment.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorsatix.mthink.common.ImageViewer;
import com.lorsatix.mthink.store.TTTalkContent;

class FeedImageProvider2 implements ImageViewer.BackListener
{
    final FeedDetailFragment owner;

    FeedImageProvider2( FeedDetailFragment rhs )
    {
        this.owner = rhs;
    }

    @Override
    public ImageView getImageView(ImageViewer.ImageRequest imageKey)
    {
        // The request is cast to FeedAttachImage, so any other request type throws
        // ClassCastException.
        TTTalkContent.FeedAttachment attachInfo = (TTTalkContent.FeedAttachImage) imageKey;
        ImageView imgView = owner.headerView.findAttachImage(attachInfo.fileId);
        return imgView;
    }

    @Override
    public Bitmap getBitmap(ImageViewer.ImageRequest imageKey)
    {
        Bitmap bmp = null;
        TTTalkContent.FeedAttachment attachInfo = (TTTalkContent.FeedAttachImage) imageKey;
        ImageView imgView = owner.headerView.findAttachImage(attachInfo.fileId);

        // When the header has no view for the file id, the method returns a null bitmap.
        if ( imgView != null )
        {
            bmp = imgView.getDrawingCache();
        }

        return bmp;
    }
}
