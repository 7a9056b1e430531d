/*
 * Passes any click on its view to onLikerCountClick of the detail listener, if one is set.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class HeaderFeedDeleteClickListener implements View.OnClickListener {

	final HeaderFeedDetail detail;

	HeaderFeedDeleteClickListener(HeaderFeedDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (detail.detailListener != null) {
			detail.detailListener.onLikerCountClick(v);
		}
	}

}
