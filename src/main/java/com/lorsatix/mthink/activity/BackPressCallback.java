/*
 * Closes the comment edit screen through the page owner's activity back press, and only on a
 * finished edit passes the edited comment to the feed detail sheet.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

class BackPressCallback implements CommentEditFragment.OnCommentEditListener {

	final FeedDetailListener pageOwner;
	final FeedDetailFragment sheet;
	BackPressCallback(FeedDetailListener pageOwner, FeedDetailFragment sheet) {
		this.pageOwner = pageOwner;
		this.sheet = sheet;
	}
	
	/**
	 * The back press runs before the update, so the sheet is updated after the edit screen is
	 * closed.
	 */
	@Override
	public void onCommentEditDone(CommentEditFragment fragment, TTTalkContent.FeedComment comment) {
		// 편집 화면 닫기
		pageOwner.activity.onBackPressed();
		
		// 댓글 수정
		sheet.updateComment(comment);
	}

	@Override
	public void onCommentEditCancel(CommentEditFragment fragment) {
		// 편집 화면 닫기
		pageOwner.activity.onBackPressed();
	}
}
