/*
 * Handles the two actions on an attached-place item in the feed composer. Selecting the item opens
 * MapActivity at the stored latitude, longitude and address. Removing it runs the composer's
 * remove animation and passes an AttachRemoveListener built around the item view.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.ItemComposeAttachPlace;

class AttachPlaceClickListener implements ItemComposeAttachPlace.Listener {
    final FeedComposeActivity activity;
    /**
     * Set at construction; selection reads its coordinates and address and ignores the item view
     * passed in.
     */
    final TTTalkContent.FeedAttachPlace place;

    AttachPlaceClickListener(FeedComposeActivity feedComposeActivity, TTTalkContent.FeedAttachPlace feedAttachPlace) {
        this.activity = feedComposeActivity;
        this.place = feedAttachPlace;
    }

    public void onPlaceSelected(ItemComposeAttachPlace itemComposeAttachPlace) {
        FeedComposeActivity feedComposeActivity = this.activity;
        TTTalkContent.FeedAttachPlace feedAttachPlace = this.place;
        MapActivity.launch(feedComposeActivity, feedAttachPlace.latitude, feedAttachPlace.longitude, feedAttachPlace.address);
    }

    public void onPlaceRemoved(ItemComposeAttachPlace itemComposeAttachPlace) {
        FeedComposeActivity feedComposeActivity = this.activity;
        feedComposeActivity.animateRemoveWithListener(itemComposeAttachPlace, new AttachRemoveListener(this, itemComposeAttachPlace));
    }
}
