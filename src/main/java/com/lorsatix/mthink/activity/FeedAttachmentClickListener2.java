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
	 * The comment is prepared with the owner's context before it is passed to the comment
	 * listener.
	 */
	@Override
	public void onClick(View view) {
		attachment.prepare(holder.owner.context);
		holder.owner.commentListener.onCommentClick(attachment);
	}
}
