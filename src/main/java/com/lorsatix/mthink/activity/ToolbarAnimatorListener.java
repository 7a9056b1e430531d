package com.lorsatix.mthink.activity;

import android.view.View;

class ToolbarAnimatorListener implements a.f.h.G {
	final ChattListFragment owner;
	
	ToolbarAnimatorListener(ChattListFragment a) {
		this.owner = a;
	}
	
	@Override
	public void a(View view) {
		owner.bottomAnimating = false;
	}
	
	@Override
	public void b(View view) {
		// This callback also hides the bottom buttons layout.
		owner.bottomAnimating = false;
		owner.bottomButtonsLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void c(View view) {}
}
