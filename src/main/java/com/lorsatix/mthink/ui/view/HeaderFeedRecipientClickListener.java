package com.lorsatix.mthink.ui.view;

import android.view.View;

/**
 * Forwards clicks on the recipient text to onRecipientClick when a detail listener is set.
 */
class HeaderFeedRecipientClickListener implements View.OnClickListener {

	final HeaderFeedDetail detail;

	HeaderFeedRecipientClickListener(HeaderFeedDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (detail.detailListener != null) {
			detail.detailListener.onRecipientClick(v);
		}
	}

}
