/*
 * Moves ChattbotActivity's chat list to its last item. The top offset lies far above the list, so
 * the list scrolls as far down as it can.
 */
package com.lorsatix.mthink.activity;

class ScrollToBottomRunnable implements Runnable {
	final ChattbotActivity.UploadFileTask outer;
	
	ScrollToBottomRunnable(ChattbotActivity.UploadFileTask outer) {
		this.outer = outer;
	}
	
	@Override
	public void run() {
		int lastPosition = outer.activity.chatts.size() - 1;
		outer.activity.chatListView.setSelectionFromTop(lastPosition, -100000 - outer.activity.chatListView.getPaddingTop());
	}
}
