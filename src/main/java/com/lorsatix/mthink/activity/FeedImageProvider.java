package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorsatix.mthink.common.BackHandler;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Finds the on-screen image view or bitmap for an image request.
 */
class FeedImageProvider implements BackHandler.BackListener {

    final FeedState feedState;

    FeedImageProvider(FeedState feedState) {

        this.feedState = feedState;
    }

    @Override
    public ImageView getImageView(BackHandler.ImageRequest request) {

        TTTalkContent.FeedAttachImage attach = (TTTalkContent.FeedAttachImage) request;
        // Null when the feed has no bound row views.
        FeedState.ItemViews views = feedState.findViews(attach.feedId);
        if (views != null) {

            // Each row has two attachment slots. The tag on each attachment view records which
            // image it holds, so matching is by imageId, not by slot.
            TTTalkContent.FeedAttachImage view1 = (TTTalkContent.FeedAttachImage) views.attachViewA.getTag();
            if (view1 != null && attach.imageId.equals(view1.imageId)) return views.imageViewA;

            TTTalkContent.FeedAttachImage view2 = (TTTalkContent.FeedAttachImage) views.attachViewB.getTag();
            if (view2 != null && attach.imageId.equals(view2.imageId)) return views.imageViewB;
        }

        // Null when neither slot currently shows the requested image.
        return null;
    }

    @Override
    public Bitmap getBitmap(BackHandler.ImageRequest request) {

        TTTalkContent.FeedAttachImage attach = (TTTalkContent.FeedAttachImage) request;
        FeedState.ItemViews views = feedState.findViews(attach.feedId);
        if (views != null) {

            TTTalkContent.FeedAttachImage view1 = (TTTalkContent.FeedAttachImage) views.attachViewA.getTag();
            if (view1 != null && attach.imageId.equals(view1.imageId)) {
                // Returns the view's drawing cache.
                return views.imageViewA.getDrawingCache();
            }

            TTTalkContent.FeedAttachImage view2 = (TTTalkContent.FeedAttachImage) views.attachViewB.getTag();
            if (view2 != null && attach.imageId.equals(view2.imageId)) {
                return views.imageViewB.getDrawingCache();
            }
        }

        return null;
    }
}
