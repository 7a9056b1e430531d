/*
 * Upload callback for a single comment post. It parses the server reply into a
 * FeedCommentPostResponse built around the request, removes this request's id from the owner's
 * pending comments, writes the outcome back through the request and then notifies every listener
 * of the owning FeedCommentSender. A reply marked as failed stores state 3 and reports error code
 * 11. A transport error stores state 2 and forwards the ErrorResponse it was given.
 */
package com.lorsatix.mthink.common;

import android.content.ContentValues;
import android.content.Context;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedCommentPostResponse;
import com.lorsatix.mthink.response.ResponseBase;

class CommentRequestCallback implements UploadCallback {
	final ServerApi.NewAttachPost request;
	final FeedCommentSender owner;
	final int requestId;
	final android.content.Context context;

	CommentRequestCallback(FeedCommentSender owner, ServerApi.NewAttachPost req, int requestId, android.content.Context ctx) {
		this.owner = owner;
		this.request = req;
		this.requestId = requestId;
		this.context = ctx;
	}

	@Override
	public ResponseBase parseResponse(int requestId, String tag,
			String response) {
		FeedCommentPostResponse res = new FeedCommentPostResponse(this.request);
		res.parseJson(response);
		return res;
	}

	@Override
	public void onSuccess(int requestId, String tag, ResponseBase response) {
		// Removes the id captured at construction rather than the requestId parameter, so the
		// entry dropped is the one this callback was created for; removal happens before any
		// listener runs.
		this.owner.comments.remove(Integer.valueOf(this.requestId));
		FeedCommentPostResponse res = (FeedCommentPostResponse) response;
		if (!res.isFailed()) {
			ContentValues cv = new ContentValues();
			// A successful post is written in one update: state 0 plus the server's comment id and
			// its creation and update timestamps.
			cv.put("state", 0);
			cv.put("comment_id", res.getFeedCommentId());
			cv.put("create_date", res.getRegDatetime());
			cv.put("update_date", res.getUpdDatetime());
			this.request.updateValues(this.context, cv);
			synchronized (this.owner.listeners) {
				for (FeedCommentSender.CommentSenderListener listener : this.owner.listeners) {
					listener.onSent(this.request);
				}
			}
		} else {
			this.request.setState(this.context, 3);
			synchronized (this.owner.listeners) {
				for (FeedCommentSender.CommentSenderListener listener : this.owner.listeners) {
					listener.onError(this.request, new ErrorResponse(11));
				}
			}
		}
	}

	@Override
	public void onError(int requestId, int error, ErrorResponse response) {
		this.owner.comments.remove(Integer.valueOf(this.requestId));
		// Listeners run only after the state has been stored, so they see the request already
		// marked as state 2.
		this.request.setState(this.context, 2);
		synchronized (this.owner.listeners) {
			for (FeedCommentSender.CommentSenderListener listener : this.owner.listeners) {
				listener.onError(this.request, response);
			}
		}
	}

	@Override
	public void onStart(int requestId, String tag) {
	}
}
