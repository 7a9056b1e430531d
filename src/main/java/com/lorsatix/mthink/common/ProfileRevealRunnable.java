/*
 * Final step run after the reveal animation ends: clears the viewer's state and start time, shows
 * the photo view again, removes the clipping view from layout, detaches the viewer from the
 * activity and hides the keyboard.
 */
package com.lorsatix.mthink.common;

import android.view.View;

import com.lorsatix.mthink.util.KeyboardUtils;

class ProfileRevealRunnable implements Runnable
{
	final ProfileRevealPreDrawListener owner;
	
	ProfileRevealRunnable (ProfileRevealPreDrawListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run ()
	{
		owner.owner.state = 0;
		owner.owner.hideStartTime = 0;
		owner.owner.photoView.setVisibility(View.VISIBLE);
		owner.owner.contentFrame.invalidate();
		owner.owner.clippingView.setVisibility(View.GONE);
		owner.owner.onDetach(owner.owner.activity);
		KeyboardUtils.hideKeyboard(owner.owner.activity);
	}
}
