/*
 * Counts down the attachment uploads of one feed draft and sends the feed itself once the last one
 * finishes. Each successful upload removes its request id from the shared draft; when none remain,
 * the stored params are PUT to the feed endpoint and the result goes to the callback. Errors pass
 * through, while start and progress are dropped.
 */
package com.lorsatix.mthink.net;

import android.content.Context;

import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;

final class FeedUploadCallback implements UploadListener {
	final ServerApi.FeedDraft session;
	final Context context;
	final RequestParams params;
	final UploadCallback callback;

	FeedUploadCallback(ServerApi.FeedDraft session, Context context, RequestParams params, UploadCallback callback) {
		this.session = session;
		this.context = context;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void onSuccess(int requestId, String url, ResponseBase response) {
		session.removeUpload(requestId);
		// Only the upload that empties the draft sends the feed, and its id becomes the PUT's id.
		// onError removes nothing from the draft.
		if (session.isUploadsEmpty()) {
			HttpRequests.putRequest(context, requestId, 
					ServerApi.getServerUrl("/rest/feed"), params, callback);
		}
	}

	@Override
	public void onProgress(int requestId, String url, float percentage) {
		// ignored
	}

	@Override
	public void onError(int requestId, int code, ErrorResponse error) {
		if (callback != null ) {
			callback.onError(requestId, code, error);
		}
	}

	@Override
	public ResponseBase parseResponse(int requestId, String url, String response) {
		return null;
	}

	@Override
	public void onStart(int requestId, String url) {
		// ignored
	}
}
