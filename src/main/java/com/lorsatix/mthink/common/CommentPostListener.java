/*
 * Handles the reply to a comment post request, the second step after CommentSender has uploaded
 * the attachment. parseResponse() binds the parsed FeedCommentPostResponse to the sender's post.
 * onSuccess() and onError() then drop the request code from the owner's comments, record the
 * outcome on the stored post and tell each owner listener while holding the listeners lock. A
 * reply not marked failed stores the server's comment id and dates with state 0 and reports
 * onSent. A failed reply sets state 3 and a transport error sets state 2, and both are reported
 * through onError.
 */
package com.lorsatix.mthink.common;

import android.content.ContentValues;

import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedCommentPostResponse;
import com.lorsatix.mthink.response.ResponseBase;

class CommentPostListener implements UploadCallback {

	final CommentSender sender;
	
	CommentPostListener(CommentSender sender) {
		this.sender = sender;
	}
	
	@Override
	public ResponseBase parseResponse(int reqCode, String tag, String data) {
		FeedCommentPostResponse feedCommentPostResponse  = new FeedCommentPostResponse(sender.post);
		feedCommentPostResponse.parseJson(data);
		
		return feedCommentPostResponse;
	}

	@Override
	public void onStart(int reqCode, String tag) {
		
	}

	@Override
	public void onSuccess(int reqCode, String tag, ResponseBase data) {
		// Boxing selects remove(Object), so the request code is matched as a value rather than
		// used as an index; the entry goes whatever the outcome.
		sender.commentSender2.comments.remove(Integer.valueOf(sender.requestCode));
		
		FeedCommentPostResponse rspw = (FeedCommentPostResponse)data;
		if( !rspw.isFailed() ) {
			ContentValues values = new ContentValues(); 
			values.put("state", 0);
			values.put("comment_id", rspw.getFeedCommentId());
			values.put("create_date", rspw.getRegDatetime());
			values.put("update_date", rspw.getUpdDatetime());
			sender.post.updateValues(sender.context, values);
			
			synchronized( sender.commentSender2.listeners )
			{
				for ( FeedCommentSender.CommentSenderListener l : sender.commentSender2.listeners )
				{
					l.onSent(sender.post);
				}
			}
		}else{
			sender.post.setState(sender.context, 3);
			synchronized( sender.commentSender2.listeners )
			{
				for ( FeedCommentSender.CommentSenderListener l : sender.commentSender2.listeners )
				{
					l.onError(sender.post, new ErrorResponse(11));
				}
			}
		}
	}

	@Override
	public void onError(int reqCode, int statusCode, ErrorResponse err) {
		sender.commentSender2.comments.remove(Integer.valueOf(sender.requestCode));
		
		sender.post.setState(sender.context, 2);
		
		synchronized( sender.commentSender2.listeners )
		{
			for ( FeedCommentSender.CommentSenderListener l : sender.commentSender2.listeners )
			{
				l.onError(sender.post, err);
			}
		}
	}

}
