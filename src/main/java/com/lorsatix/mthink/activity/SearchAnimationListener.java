/*
 * When the closing animation ends, hides the pager, finishes SearchActivity and replaces its exit
 * transition.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.animation.Animation;

import com.lorsatix.mthink.eumc.R;

class SearchAnimationListener implements Animation.AnimationListener {

    final SearchActivity activity;
    
    SearchAnimationListener(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.pager.setVisibility(View.INVISIBLE);
        activity.finish();
        // Android applies overridePendingTransition only right after finish, so it must follow it:
        // the screen slides out to the top while the one beneath holds.
        activity.overridePendingTransition(R.anim.hold, R.anim.slide_to_top);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

}
