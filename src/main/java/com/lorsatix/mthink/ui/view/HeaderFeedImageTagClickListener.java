/*
 * Passes a clicked attachment image to the detail listener. The view must be an
 * ItemFeedAttachImage, and its tag holds the FeedAttachImage data.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class HeaderFeedImageTagClickListener implements View.OnClickListener {

	final HeaderFeedDetail detail;

	HeaderFeedImageTagClickListener(HeaderFeedDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		ItemFeedAttachImage itemImage = (ItemFeedAttachImage) v;
		TTTalkContent.FeedAttachImage image = (TTTalkContent.FeedAttachImage) v.getTag();
		// The listener gets the inner attachImage view rather than the clicked item, along with
		// the image data; a missing tag means no call.
		if ((image != null) && (detail.detailListener != null)) {
			detail.detailListener.onAttachImageClick(itemImage.attachImage, image);
		}

	}

}
