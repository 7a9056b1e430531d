/*
 * Wraps an AnimatorSet that plays PropertyAnimatorCompat animations together. It turns the set's
 * cancel and end callbacks into ViewAnimationListener calls, and passes this wrapper as the key.
 */
package com.lorsatix.mthink.ui.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * Runs property animations together and reports their end to a listener, with this set as the
 * key.
 */
public class AnimatorSetCompat {

	private final AnimatorSet set = new AnimatorSet();

	/**
	 * Each wrapper gives up its ObjectAnimator, and the set starts all of them at the same time.
	 */
	public void playTogether(PropertyAnimatorCompat... animators) {
		Animator[] items = new Animator[animators.length];
		for (int i = 0; i < animators.length; i++) {
			items[i] = animators[i].animator;
		}
		set.playTogether(items);
	}

	/**
	 * The AnimatorSet applies this duration to every child, replacing each child's own duration.
	 */
	public void setDuration(long duration) {
		set.setDuration(duration);
	}

	/**
	 * Each call adds another listener. On cancel the AnimatorSet calls onAnimationCancel and then
	 * onAnimationEnd, so a cancelled run reports onFinished and then onEnded, and a normal run
	 * reports only onEnded.
	 */
	public void setListener(final ViewAnimationListener listener) {
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				listener.onFinished(AnimatorSetCompat.this);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onEnded(AnimatorSetCompat.this);
			}
		});
	}

	public void start() {
		set.start();
	}
}
