package com.lorsatix.mthink.ui.view;

import android.view.View;

/**
 * Forwards clicks to onShareClick when a detail listener is set.
 */
class HeaderFeedShareClickListener implements View.OnClickListener {

	final HeaderFeedDetail detail;

	HeaderFeedShareClickListener(HeaderFeedDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (detail.detailListener != null) {
			detail.detailListener.onRecipientClick(v);
		}
	}

}
