/*
 * Uploads a comment's attachment and, once that succeeds, posts the comment itself, carrying the
 * owner, post, context, request code and session key across both steps. Progress goes to the main
 * thread through ProgressNotifier only while the post's syncState is 1. A successful upload stores
 * the returned fileSeq on the attachment and hands on to ServerApi.requestCommentPost with a
 * CommentPostListener built on this sender. A failed reply or a transport error removes the
 * request from the owner's comments, sets the post's state to 2 and reports onError to each
 * listener.
 */
package com.lorsatix.mthink.common;

import android.content.Context;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedAttachmentResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;

class CommentSender implements UploadListener {

	final FeedCommentSender commentSender2;
	final ServerApi.NewAttachPost post;
	final Context context;
	final int requestCode;
	final String sessionKey;

	CommentSender(FeedCommentSender owner, ServerApi.NewAttachPost post, Context context, int requestCode, String sessionKey) {
		this.commentSender2 = owner;
		this.post = post;
		this.context = context;
		this.requestCode = requestCode;
		this.sessionKey = sessionKey;
	}

	@Override
	public void onProgress(int requestCode, String url, final float percent) {
		// 업로드 상태가 1이 아니면 진행률을 알리지 않는다.
		if( post.syncState != 1 ) return; 

		TTTalkApplication.mainHandler.post(
			new ProgressNotifier(this, percent));
	}

	@Override
	public void onStart(int requestCode, String url) {

	}

	@Override
	public ResponseBase parseResponse(int requestCode, String url, String data) {
		// onSuccess() casts its data to FeedAttachmentResponse, which relies on this parse.
		return ResponseBase.parseAs(FeedAttachmentResponse.class, data);
	}

	@Override
	public void onSuccess(int requestCode, String url, ResponseBase data) {
		// A reply marked failed fails the comment as a transport error does.
		if (data.isFailed()) {
			onError(requestCode, 0, new ErrorResponse(11));
			return;
		}
		TTTalkContent.FeedAttachment attachment = post.getAttachment(); 
		if( attachment != null ) attachment.fileSeq = ((FeedAttachmentResponse)data).fileSeq;

		if ( AppLog.fileLogEnabled )
		{
			AppLog.debug("FeedCommentSender", "sendCommentPost.onHttpSendSuccess - send FeedComment!!!, reqCode=" + requestCode);
		}

		// The stored request code, not the callback's, identifies the comment in the owner's
		// comments through both steps.
		ServerApi.requestCommentPost(context, this.requestCode, sessionKey, post, new CommentPostListener(this));
	}

	@Override
	public void onError(int requestCode, int statusCode, ErrorResponse err) {		
		commentSender2.comments.remove(Integer.valueOf(this.requestCode));
		
		post.setState(context, 2);

		synchronized( commentSender2.listeners )
		{
			for ( FeedCommentSender.CommentSenderListener l : commentSender2.listeners )
			{
				l.onError(post, err);
			}
		}
	}

}
