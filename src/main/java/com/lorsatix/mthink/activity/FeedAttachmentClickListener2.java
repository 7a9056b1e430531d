package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

/*
* Handles a click on a feed comment item.
*/
class FeedAttachmentClickListener2 implements View.OnClickListener {
	
	final FeedCommentAdapter holder;
	
	final TTTalkContent.FeedComment attachment;
	
	FeedAttachmentClickListener2(FeedCommentAdapter holder, TTTalkContent.FeedComment attachment) {
		this.holder = holder;
		this.attachment = attachment;
	}

	/**
	 * The unsent comment's row and files are deleted with the owner's activity before it is taken
	 * out of the list.
	 */
	@Override
	public void onClick(View view) {
		attachment.delete(holder.owner.activity);
		holder.owner.adapter.removeItem(attachment);
	}
}
