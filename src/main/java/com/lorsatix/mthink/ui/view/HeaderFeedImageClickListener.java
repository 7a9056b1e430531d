/*
 * Passes a click on the sender's photo to onUserPhotoClick of the detail listener; the clicked
 * view must be an ImageView.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;
import android.widget.ImageView;

class HeaderFeedImageClickListener implements View.OnClickListener {

	final HeaderFeedDetail detail;

	HeaderFeedImageClickListener(HeaderFeedDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View view) {
		if (detail.detailListener != null) {
			detail.detailListener.onUserPhotoClick((ImageView) view);
		}
	}

}
