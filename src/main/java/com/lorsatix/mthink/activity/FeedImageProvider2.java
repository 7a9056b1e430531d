package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorsatix.mthink.common.BackHandler;
import com.lorsatix.mthink.store.TTTalkContent;

class FeedImageProvider2 implements BackHandler.BackListener
{
    final FeedDetailFragment owner;

    FeedImageProvider2( FeedDetailFragment rhs )
    {
        this.owner = rhs;
    }

    @Override
    public ImageView getImageView(BackHandler.ImageRequest imageKey)
    {
        TTTalkContent.FeedAttachment attachInfo = (TTTalkContent.FeedAttachImage) imageKey;
        ImageView imgView = owner.headerView.findAttachImage(attachInfo.fileId);
        return imgView;
    }

    @Override
    public Bitmap getBitmap(BackHandler.ImageRequest imageKey)
    {
        Bitmap bmp = null;
        TTTalkContent.FeedAttachment attachInfo = (TTTalkContent.FeedAttachImage) imageKey;
        ImageView imgView = owner.headerView.findAttachImage(attachInfo.fileId);

        if ( imgView != null )
        {
            bmp = imgView.getDrawingCache();
        }

        return bmp;
    }
}
