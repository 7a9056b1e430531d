/*
 * Holds a view, an item and a flag so that running it calls view.apply(item, flag) whenever the
 * runnable is run.
 */
package com.lorsatix.mthink.ui.view;

class TouchImageRunnable implements Runnable {

	final TouchImageView view;
	final TouchImageView.Item item;
	final boolean flag;
	
	TouchImageRunnable(TouchImageView view, TouchImageView.Item item, boolean flag) {
		this.view = view;
		this.item = item;
		this.flag = flag;
	}

	@Override
	public void run() {
		view.apply(item, flag);
	}
}
