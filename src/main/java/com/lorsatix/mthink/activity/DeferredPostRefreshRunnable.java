/*
 * Runnable that calls scrollToBottomWithOffset() on its FeedDetailFragment, so the scroll can be
 * posted.
 */
package com.lorsatix.mthink.activity;

class DeferredPostRefreshRunnable implements Runnable {	
	final FeedDetailFragment owner;
	
	DeferredPostRefreshRunnable(FeedDetailFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.scrollToBottomWithOffset();
	}
}
