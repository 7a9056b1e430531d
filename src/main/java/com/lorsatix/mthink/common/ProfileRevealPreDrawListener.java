/*
 * Runs once before the next draw to animate the clipping view onto the photo view's position and
 * scale, with both clip amounts and the corner radius going to 0, while the content frame fades
 * in. When the 300 ms animation ends, RevealEndListener runs the ProfileRevealRunnable stored here
 * in pendingHide, which finishes the transition.
 */
package com.lorsatix.mthink.common;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.lorsatix.mthink.ui.view.animation.AnimatorSetCompat;
import com.lorsatix.mthink.ui.view.animation.PropertyAnimatorCompat;

class ProfileRevealPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final ProfileViewer owner;
	final ViewGroup.LayoutParams params;
	final ImageView image;
	
	ProfileRevealPreDrawListener (ProfileViewer owner, ViewGroup.LayoutParams params, ImageView image) {
		this.owner = owner;
		this.params = params;
		this.image = image;
	}
	
	@Override
	public boolean onPreDraw ()
	{
		// Removing itself first keeps the animation from being started again on every later frame.
		this.owner.contentFrame.getViewTreeObserver().removeOnPreDrawListener(this);
		float widthScale = (float) this.owner.photoView.getWidth() / (float) this.params.width;
		float heightScale = (float) this.owner.photoView.getHeight() / (float) this.params.height;
		// The smaller ratio is used so the scaled image fits both dimensions; a 200x100 photo view
		// with 400x400 params gives 0.5 and 0.25, so scale is 0.25.
		this.owner.scale = (widthScale > heightScale) ? heightScale : widthScale;
		
		int[] location = new int[2];
		// The photo view's window coordinates become the translation targets for the clipping
		// view.
		this.owner.photoView.getLocationInWindow(location);
		int left = location[0];
		int top = location[1];
		// Both clip amounts are clamped at 0 and animate down to 0. Example: image height 400 and
		// startRect 100..300 give clipTop 100 and clipBottom 100.
		this.owner.clipTop = this.owner.visibleRect.top;
		if ( this.owner.clipTop < 0 )
			this.owner.clipTop = 0;
		this.owner.clipBottom = this.image.getHeight() - this.owner.visibleRect.bottom;
		if ( this.owner.clipBottom < 0 )
			this.owner.clipBottom = 0;
		
		AnimatorSetCompat set = new AnimatorSetCompat();
		set.playTogether(
			PropertyAnimatorCompat.ofFloat(this.owner.clippingView, "scaleX", this.owner.scale),
			PropertyAnimatorCompat.ofFloat(this.owner.clippingView, "scaleY", this.owner.scale),
			PropertyAnimatorCompat.ofFloat(this.owner.clippingView, "translationX", left),
			PropertyAnimatorCompat.ofFloat(this.owner.clippingView, "translationY", top),
			PropertyAnimatorCompat.ofInt(this.owner.clippingView, "alpha", 0, 255),
			PropertyAnimatorCompat.ofInt(this.owner.clippingView, "clipTop", this.owner.clipTop, 0),
			PropertyAnimatorCompat.ofInt(this.owner.clippingView, "clipBottom", this.owner.clipBottom, 0),
			PropertyAnimatorCompat.ofInt(this.owner.clippingView, "radius", 0),
			PropertyAnimatorCompat.ofFloat(this.owner.contentFrame, "alpha", 0.0f, 1.0f)
		);

		// pendingHide must be set before start so the end listener finds it when the animation
		// finishes.
		this.owner.pendingHide = new ProfileRevealRunnable(this);
		set.setDuration(300L);
		set.setListener(new RevealEndListener(this));
		this.owner.hideStartTime = System.currentTimeMillis();
		set.start();
		
		// animateButtons(true) is called right after the animation starts, so the buttons change
		// alongside the image.
		this.owner.animateButtons(true);

		// Register a listener to be notified when the clip view has finished
		// drawing
		this.owner.clippingView.setOnDrawListener(new ClipDrawListener(this));
				
		// true is required, you should return true to continue the drawing
		return true;
	}
}
