/*
 * Scrolls ChattActivity's list to its last row, at index chattList.size() - 1.
 */
package com.lorsatix.mthink.activity;

class ScrollToBottomRunnable3 implements Runnable {
	final ChattActivityClickListener fragment;
	
	ScrollToBottomRunnable3(ChattActivityClickListener fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		final int position = fragment.activity.chattList.size() - 1;
    	// The large negative offset, less the padding, places that row's top far above the list's
    	// top, aiming to show the row's end.
    	fragment.activity.listView.setSelectionFromTop(position, -100000 - fragment.activity.listView.getPaddingTop());
	}
}
