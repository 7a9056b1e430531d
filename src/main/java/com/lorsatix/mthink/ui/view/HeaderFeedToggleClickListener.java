/*
 * Flips the bookmark button's selected state on click and reports the new state to the detail
 * listener.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class HeaderFeedToggleClickListener implements View.OnClickListener {

	final HeaderFeedDetail detail;

	HeaderFeedToggleClickListener(HeaderFeedDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		// The state flips even when no listener is set, so the button always shows the toggle; an
		// unselected button becomes selected and true is reported.
		detail.bookmarkButton.setSelected(!detail.bookmarkButton.isSelected());
		if (detail.detailListener != null) {
			detail.detailListener.onBookmarkToggled(detail.bookmarkButton, detail.bookmarkButton.isSelected());
		}
	}

}
