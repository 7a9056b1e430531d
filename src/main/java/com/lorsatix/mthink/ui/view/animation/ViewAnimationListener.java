package com.lorsatix.mthink.ui.view.animation;

/**
 * Told when an AnimatorSetCompat ends or is cancelled; the key is that set. A cancelled set
 * reports onFinished first and then onEnded.
 */
public abstract class ViewAnimationListener {

	public void onEnded(Object key) {
	}

	public void onFinished(Object key) {
	}
}
