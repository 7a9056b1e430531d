/*
 * Opens the attachment bound to a clicked file view by passing the FeedAttachFile stored in the
 * view's tag on to the detail listener.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class HeaderFeedFileTagClickListener implements View.OnClickListener {

	final HeaderFeedDetail detail;

	HeaderFeedFileTagClickListener(HeaderFeedDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		TTTalkContent.FeedAttachFile attachfile = (TTTalkContent.FeedAttachFile) v.getTag();
		// A view with no tag gets no callback; a tag of another type would fail the cast.
		if ((attachfile != null) && (detail.detailListener != null)) {
			detail.detailListener.onAttachFileClick(v, attachfile);
		}

	}

}
