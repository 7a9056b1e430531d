package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.ui.view.animation.ViewAnimationListener;

class PhotoViewHideListener extends ViewAnimationListener
{
    final ProfilePhotoViewActivity activity;

    PhotoViewHideListener(ProfilePhotoViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onEnded(Object object)
    {
        // Only the animation still stored in activity.animator hides the title bar. An older
        // animation that ends later is ignored.
        if( object.equals(activity.animator) )
        {
            activity.titleLayout.setVisibility(View.GONE);
            activity.animator = null;
        }
    }
}
