/*
 * Opens a feed attachment when one of the feed row's attachment views is clicked, by passing the
 * image view, the feed and the attachment to the holder's photo listener.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class FeedAttachmentTagClickListener implements View.OnClickListener {

	final FeedListFragment.FeedViewHolder viewHolder;
	
	FeedAttachmentTagClickListener(FeedListFragment.FeedViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}
	
	@Override
	public void onClick(View view) {
		// A feed in any state other than 0 ignores attachment clicks.
		if (viewHolder.feed.state != 0) {
			// clicks are handled only in the default state
			return;
		}

		// The attachment comes from the clicked view's tag; a view with no tag is ignored.
		TTTalkContent.FeedAttachment attachment = (TTTalkContent.FeedAttachment) view.getTag();
		if (viewHolder.photoListener != null && attachment != null) {
			viewHolder.photoListener.onClickAttachment(viewHolder.imageOf(view), viewHolder.feed, attachment);
		}
	}
}
