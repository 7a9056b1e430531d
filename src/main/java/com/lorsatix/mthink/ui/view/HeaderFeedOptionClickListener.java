/*
 * Passes any click on its view to onSenderMentionClick of the detail listener, if one is set.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class HeaderFeedOptionClickListener implements View.OnClickListener {

	final HeaderFeedDetail detail;

	HeaderFeedOptionClickListener(HeaderFeedDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (detail.detailListener != null) {
			detail.detailListener.onSenderMentionClick(v);
		}
	}

}
