/*
 * On the first pre-draw after the viewer is laid out, animates the photo view from the thumbnail's
 * clipped position into a centred, fitted photo while fading in the backdrop over 250 ms. It sets
 * pendingOpen to a PhotoOpenFinisher, which PhotoOpenPendingRunner runs when the animation ends.
 * It also records openedAt and adds a one-shot draw listener.
 */
package com.lorsatix.mthink.common;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.lorsatix.mthink.ui.view.animation.AnimatorSetCompat;
import com.lorsatix.mthink.ui.view.animation.PropertyAnimatorCompat;
import com.lorsatix.mthink.util.DisplayUtils;

class PhotoOpenPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ImageViewer viewer;
	final ViewGroup.LayoutParams params;
	final Rect rect;
	final ImageView image;
	final int index;
	PhotoOpenPreDrawListener(ImageViewer viewer, ViewGroup.LayoutParams params, Rect rect, ImageView image, int index) {
		this.viewer = viewer;
		this.params = params;
		this.rect = rect;
		this.image = image;
		this.index = index;
	}

	@Override
	public boolean onPreDraw() {
		// Removing itself first keeps the animation from starting again on later frames. Returning
		// true lets this frame draw.
		viewer.backdrop.getViewTreeObserver().removeOnPreDrawListener(this);
		// Scaled size and centre offset. For example, a 300x200 layout at fitScale 2 becomes
		// 600x400; on a 1080x1920 screen with a 60 px status bar, x = (1080-600)/2 = 240 and y =
		// (1920-60-400)/2 = 730.
		float width = params.width * viewer.fitScale;
		float height = params.height * viewer.fitScale;
		Point screenSize = DisplayUtils.screenSize;
		float x = (screenSize.x - width)/2;
		float y = (screenSize.y - DisplayUtils.statusBarHeight - height)/2;
		// Start clips, floored at 0, that animate to 0. For example, an image 500 high with a rect
		// from 100 to 400 gives clipTop 100 and clipBottom 500-300 = 200.
		int clipTop = (rect.top<0)?0:rect.top;
		int clipBottom = image.getHeight()-(rect.bottom-rect.top);
		if (clipBottom < 0) clipBottom = 0;
		
		AnimatorSetCompat animSet = new AnimatorSetCompat();
		animSet.playTogether(
				PropertyAnimatorCompat.ofFloat(viewer.photoView, "scaleX", viewer.fitScale),
				PropertyAnimatorCompat.ofFloat(viewer.photoView, "scaleY", viewer.fitScale),
				PropertyAnimatorCompat.ofFloat(viewer.photoView, "translationX", x),
				PropertyAnimatorCompat.ofFloat(viewer.photoView, "translationY", y),
				PropertyAnimatorCompat.ofInt(viewer.photoView, "alpha", new int[]{0, 255}),
				PropertyAnimatorCompat.ofInt(viewer.photoView, "clipTop", new int[]{clipTop, 0}),
				PropertyAnimatorCompat.ofInt(viewer.photoView, "clipBottom", new int[]{clipBottom, 0}),
				PropertyAnimatorCompat.ofInt(viewer.photoView, "radius", new int[]{0}),
				PropertyAnimatorCompat.ofFloat(viewer.backdrop, "alpha", 0f, 1f)
		);
		// pendingOpen must be set before start so the end listener finds the finisher to run.
		viewer.pendingOpen = new PhotoOpenFinisher(this);
		animSet.setDuration(250);
		animSet.setListener(new PhotoOpenPendingRunner(this));
		// Marks the open time; PhotoOpenFinisher or ImageLoadedCallback reset it to 0.
		viewer.openedAt = System.currentTimeMillis();
		animSet.start();
		viewer.photoView.setOnDrawListener(new DrawListenerReset(this));
		return true;
	}
}
