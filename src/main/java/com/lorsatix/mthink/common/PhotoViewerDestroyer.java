/*
 * Clears the photo view's bitmap and removes the viewer's root view from the window manager. Any
 * exception is logged rather than thrown.
 */
package com.lorsatix.mthink.common;

import android.content.Context;
import android.view.WindowManager;

import com.lorsatix.mthink.logging.AppLog;

class PhotoViewerDestroyer implements Runnable {
	final ImageViewer viewer;
	PhotoViewerDestroyer(ImageViewer viewer) { this.viewer = viewer; }
	@Override
	public void run() {
		viewer.photoView.setImageBitmap(null);
		try {
			// removeView is called only while the root view still has a parent, so a view already
			// removed is not removed twice.
			if (viewer.rootView.getParent() != null)
				((WindowManager)viewer.context.getSystemService(Context.WINDOW_SERVICE)).removeView(viewer.rootView);
		} catch (Exception e) {
			AppLog.error("ImageViewer", "destroyPhotoViewer - Exception=" + e.getMessage(), e);
		}
	}
}
