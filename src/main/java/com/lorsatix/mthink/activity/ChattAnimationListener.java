package com.lorsatix.mthink.activity;

import android.view.View;

/*
* Animation action in Chat List
*/
class ChattAnimationListener implements a.f.h.G {
	
	final ChattListFragment owner;
	
	ChattAnimationListener(ChattListFragment owner) {
		this.owner = owner;
	}

	/**
	 * Makes the bottom buttons visible.
	 */
	@Override
	public void c(View view) {
		owner.bottomButtonsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Both this and a() clear bottomAnimating.
	 */
	@Override
	public void b(View view) {
		owner.bottomAnimating = false;
	}

	@Override
	public void a(View view) {
		owner.bottomAnimating = false;
	}
}
