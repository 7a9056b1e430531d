/*
 * Gives the image viewer the on-screen image view, or its drawing cache bitmap, that shows a given
 * feed attachment. Both methods find the row of the attachment's parent feed through
 * FeedListFragment.findAdapterItem and then compare the attachment's fileId with the
 * FeedAttachImage tag on each of the row's two attachment containers. The main container maps to
 * mainImage and the secondary one to secondaryImage.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorsatix.mthink.common.ImageViewer;
import com.lorsatix.mthink.store.TTTalkContent;

class FeedImageProvider implements ImageViewer.BackListener {

    final FeedListFragment feedState;

    FeedImageProvider(FeedListFragment feedState) {

        this.feedState = feedState;
    }

    @Override
    public ImageView getImageView(ImageViewer.ImageRequest request) {

        // The request must be a FeedAttachImage, or the cast throws ClassCastException.
        TTTalkContent.FeedAttachImage attach = (TTTalkContent.FeedAttachImage) request;
        FeedListFragment.FeedViewHolder views = feedState.findAdapterItem(attach.parentId);
        // When no row is found for the parent id, the method falls through to null.
        if (views != null) {

            // Each row has two attachment slots. The tag on each attachment view records which
            // image it holds, so matching is by fileId, not by slot.
            TTTalkContent.FeedAttachImage view1 = (TTTalkContent.FeedAttachImage) views.mediaContainer.getTag();
            if (view1 != null && attach.fileId.equals(view1.fileId)) return views.mainImage;

            TTTalkContent.FeedAttachImage view2 = (TTTalkContent.FeedAttachImage) views.secondaryContainer.getTag();
            if (view2 != null && attach.fileId.equals(view2.fileId)) return views.secondaryImage;
        }

        // Null also when neither container's tag matches the fileId, including when both tags are
        // null.
        return null;
    }

    @Override
    public Bitmap getBitmap(ImageViewer.ImageRequest request) {

        // Same row lookup and fileId matching as getImageView, returning the matched view's
        // drawing cache instead of the view.
        TTTalkContent.FeedAttachImage attach = (TTTalkContent.FeedAttachImage) request;
        FeedListFragment.FeedViewHolder views = feedState.findAdapterItem(attach.parentId);
        if (views != null) {

            TTTalkContent.FeedAttachImage view1 = (TTTalkContent.FeedAttachImage) views.mediaContainer.getTag();
            if (view1 != null && attach.fileId.equals(view1.fileId)) {
                return views.mainImage.getDrawingCache();
            }

            TTTalkContent.FeedAttachImage view2 = (TTTalkContent.FeedAttachImage) views.secondaryContainer.getTag();
            if (view2 != null && attach.fileId.equals(view2.fileId)) {
                return views.secondaryImage.getDrawingCache();
            }
        }

        return null;
    }
}
