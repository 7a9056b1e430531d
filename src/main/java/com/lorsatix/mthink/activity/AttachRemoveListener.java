/*
 * Removes an attachment place view from its list once that view's exit animation ends. The owner
 * is the click listener that started the animation, and it supplies both the host activity and the
 * place whose files get deleted.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.ui.view.ItemComposeAttachPlace;

class AttachRemoveListener implements androidx.core.view.ViewPropertyAnimatorListener {
    final AttachPlaceClickListener owner;
    final ItemComposeAttachPlace place;

    AttachRemoveListener(AttachPlaceClickListener object, ItemComposeAttachPlace place) {
        this.owner = object;
        this.place = place;
    }

    @Override
    public void onAnimationEnd(View v) {
        // Removes the place view from the layout, then deletes the owner's place files.
        owner.activity.attachPlaceList.removeView(place);
        owner.place.deleteFiles();
    }

    @Override
    public void onAnimationCancel(View v) {
    }

    @Override
    public void onAnimationStart(View v) {
    }
}
