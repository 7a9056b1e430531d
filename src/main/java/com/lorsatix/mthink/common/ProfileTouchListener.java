/*
 * Any touch while the profile viewer is showing hides it, and the touch is never consumed, so the
 * view underneath still handles it.
 */
package com.lorsatix.mthink.common;

import android.view.MotionEvent;
import android.view.View;

class ProfileTouchListener implements View.OnTouchListener
{
	final ProfileViewer profile;

	ProfileTouchListener (ProfileViewer profile) {
		this.profile = profile;
	}
	
	@Override
	public boolean onTouch (View v, MotionEvent event)
	{
		if ( this.profile.isShowing() ) {
			this.profile.hide();
			return false; // false 주어야, view 내 다음 touch 액션에 반응
		}
		
		return false;
	}
}
