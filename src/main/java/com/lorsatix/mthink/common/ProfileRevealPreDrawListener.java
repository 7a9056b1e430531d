package com.lorsatix.mthink.common;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.lorsatix.mthink.ui.view.animation.AnimatorSetCompat;
import com.lorsatix.mthink.ui.view.animation.PropertyAnimatorCompat;

class ProfileRevealPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final PanelManager owner;
	final ViewGroup.LayoutParams params;
	final ImageView image;
	
	ProfileRevealPreDrawListener (PanelManager owner, ViewGroup.LayoutParams params, ImageView image) {
		this.owner = owner;
		this.params = params;
		this.image = image;
	}
	
	@Override
	public boolean onPreDraw ()
	{
		// Removed first, so the reveal is set up only once, on the first pre-draw after layout,
		// when placeholder sizes are known.
		this.owner.container.getViewTreeObserver().removeOnPreDrawListener(this);
		float widthScale = (float) this.owner.placeholder.getWidth() / (float) this.params.width;
		float heightScale = (float) this.owner.placeholder.getHeight() / (float) this.params.height;
		// The smaller ratio fits the image inside the placeholder. Example: a 300x200 placeholder
		// over 100x100 params gives 3 and 2, so the scale is 2.
		this.owner.scale = (widthScale > heightScale) ? heightScale : widthScale;
		
		int[] location = new int[2];
		this.owner.placeholder.getLocationInWindow(location);
		int left = location[0];
		int top = location[1];
		// Both clip amounts are clamped at 0 and animate down to 0. Example: image height 400 and
		// startRect 100..300 give clipTop 100 and clipBottom 200.
		this.owner.clipTop = this.owner.startRect.top;
		if ( this.owner.clipTop < 0 )
			this.owner.clipTop = 0;
		this.owner.clipBottom = this.image.getHeight() - (this.owner.startRect.bottom - this.owner.startRect.top);
		if ( this.owner.clipBottom < 0 )
			this.owner.clipBottom = 0;
		
		AnimatorSetCompat set = new AnimatorSetCompat();
		set.playTogether(
			PropertyAnimatorCompat.ofFloat(this.owner.clipView, "scaleX", this.owner.scale),
			PropertyAnimatorCompat.ofFloat(this.owner.clipView, "scaleY", this.owner.scale),
			PropertyAnimatorCompat.ofFloat(this.owner.clipView, "translationX", left),
			PropertyAnimatorCompat.ofFloat(this.owner.clipView, "translationY", top),
			PropertyAnimatorCompat.ofInt(this.owner.clipView, "alpha", 0, 255),
			PropertyAnimatorCompat.ofInt(this.owner.clipView, "clipTop", this.owner.clipTop, 0),
			PropertyAnimatorCompat.ofInt(this.owner.clipView, "clipBottom", this.owner.clipBottom, 0),
			PropertyAnimatorCompat.ofInt(this.owner.clipView, "radius", 0),
			PropertyAnimatorCompat.ofFloat(this.owner.container, "alpha", 0.0f, 1.0f)
		);

		// Set before the animation starts, so the end listener finds it even if the animation ends
		// at once.
		this.owner.pendingCallback = new ProfileRevealRunnable(this);
		set.setDuration(300L);
		set.setListener(new RevealEndListener(this));
		this.owner.animStartTime = System.currentTimeMillis();
		set.start();
		
		PanelManager.setRevealing(this.owner, true);

		// Register a listener to be notified when the clip view has finished
		// drawing
		this.owner.clipView.setOnDrawListener(new ClipDrawListener(this));
				
		// true is required, you should return true to continue the drawing
		return true;
	}
}
