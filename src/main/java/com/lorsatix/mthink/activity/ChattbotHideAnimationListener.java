/*
 * Animation listener for the chatbot screen that hides the attached image layout once the
 * animation finishes; start and repeat events do nothing.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.animation.Animation;

/*
* Hides the attached image layout when the animation ends.
*/
class ChattbotHideAnimationListener implements Animation.AnimationListener {
	
	final ChattbotActivity activity;
	
	ChattbotHideAnimationListener(ChattbotActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// Do nothing
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE also frees the layout's space, so the views below move up after the hide animation.
		activity.attachedImageLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
