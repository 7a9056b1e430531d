/*
 * Releases the viewer window, then sets the state to 0 and calls resetState, in that order.
 */
package com.lorsatix.mthink.common;

class PhotoViewerResetRunnable implements Runnable {
	final ImageViewer viewer;
	PhotoViewerResetRunnable(ImageViewer viewer) { this.viewer = viewer; }
	@Override
	public void run() {
		viewer.releaseWindow(viewer.context);
		viewer.state = 0;
		viewer.resetState();
	}
}
