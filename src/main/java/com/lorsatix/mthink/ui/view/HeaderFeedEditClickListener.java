/*
 * Passes any click on its view to onReaderCountClick of the detail listener, if one is set.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class HeaderFeedEditClickListener implements View.OnClickListener {

	final HeaderFeedDetail detail;

	HeaderFeedEditClickListener(HeaderFeedDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (detail.detailListener != null) {
			detail.detailListener.onReaderCountClick(v);
		}
	}

}
