/*
 * Chains a comment post onto a preceding upload. Start and error events pass straight to the
 * wrapped callback, and progress is dropped. A successful upload triggers a PUT of the stored
 * params to the feed comment endpoint, whose outcome reaches that same callback.
 */
package com.lorsatix.mthink.net;

import android.content.Context;

import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;

final class CommentUploadCallback implements UploadListener {
	final UploadCallback callback;
	final Context context;
	final RequestParams params;
	
	CommentUploadCallback(UploadCallback callback, Context context, RequestParams params) {
		this.callback = callback;
		this.context = context;
		this.params = params;
	}
	
	@Override
	public void onStart(int requestId, String url) {
		if (callback != null ) {
			callback.onStart(requestId, url);
		}
	}

	@Override
	public void onProgress(int requestId, String url, float percentage) {
		// ignored
	}

	@Override
	public void onSuccess(int requestId, String url, ResponseBase response) {
		// The upload's request id is reused for the PUT, so the caller sees one id across both
		// steps. The upload's own parsed response is ignored.
		HttpRequests.putRequest(context, requestId, 
				ServerApi.getServerUrl("/rest/feed/comment"), params, callback);
	}

	@Override
	public void onError(int requestId, int code, ErrorResponse error) {
		if (callback != null ) {
			callback.onError(requestId, code, error);
		}
	}

	@Override
	public ResponseBase parseResponse(int requestId, String url, String response) {
		// Returning null means MultipartUploader hands onSuccess a null body after a 200.
		return null;
	}
}
