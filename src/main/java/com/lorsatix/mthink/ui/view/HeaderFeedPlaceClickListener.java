/*
 * Passes the FeedAttachPlace fixed when the listener was built, together with the clicked view, to
 * onAttachPlaceClick.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class HeaderFeedPlaceClickListener implements View.OnClickListener {

	final HeaderFeedDetail detail;
	/**
	 * The place is captured per listener instead of read from the view tag, so each place view
	 * needs its own instance.
	 */
	final TTTalkContent.FeedAttachPlace place;

	HeaderFeedPlaceClickListener(HeaderFeedDetail detail, TTTalkContent.FeedAttachPlace place) {
		this.detail = detail;
		this.place = place;
	}

	@Override
	public void onClick(View v) {
		if (detail.detailListener != null) {
			detail.detailListener.onAttachPlaceClick(v, place);
		}
	}

}
