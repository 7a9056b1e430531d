package com.lorsatix.mthink.ui.view.animation;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;

/**
 * Animates one property of an object, found by name through its setter (and its getter when
 * only the end value is given).
 */
public class PropertyAnimatorCompat {

	final ObjectAnimator animator;

	private PropertyAnimatorCompat(ObjectAnimator animator) {
		this.animator = animator;
	}

	public static PropertyAnimatorCompat ofFloat(Object target, String property, float... values) {
		return new PropertyAnimatorCompat(ObjectAnimator.ofFloat(target, property, values));
	}

	public static PropertyAnimatorCompat ofInt(Object target, String property, int... values) {
		return new PropertyAnimatorCompat(ObjectAnimator.ofInt(target, property, values));
	}

	public void setDuration(long duration) {
		animator.setDuration(duration);
	}

	public void setInterpolator(TimeInterpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	public void start() {
		animator.start();
	}
}
