/*
 * Tears down the profile photo popup. It clears the photo view's bitmap, then removes the popup
 * frame from the activity's WindowManager only while the frame still has a parent. Any exception
 * from removal is logged instead of thrown.
 */
package com.lorsatix.mthink.common;

import android.content.Context;
import android.view.WindowManager;

import com.lorsatix.mthink.logging.AppLog;

class DestroyViewerTask implements Runnable {
	final ProfileViewer viewer;

	DestroyViewerTask(ProfileViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		this.viewer.photoView.setImageBitmap(null);
		try {
			if (this.viewer.popupFrame.getParent() != null) {
				WindowManager wm = (WindowManager) this.viewer.activity
						.getSystemService(Context.WINDOW_SERVICE);
				wm.removeView(this.viewer.popupFrame);
			}
		} catch (Exception e) {
			AppLog.error("ProfileViewer", "destroyPhotoViewer - Exception="
					+ e.getMessage(), e);
		}
	}
}
