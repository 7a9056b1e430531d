/*
 * When run, reports to the callback, which must be non-null, an ErrorResponse with code 40000,
 * passing HTTP 200 as the code argument.
 */
package com.lorsatix.mthink.net;

import java.net.HttpURLConnection;

import com.lorsatix.mthink.response.ErrorResponse;

final class TimeoutNotifier implements Runnable {
	final UploadCallback callback;
	final int requestId;

	TimeoutNotifier(UploadCallback callback, int requestId) {
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		ErrorResponse error = new ErrorResponse();
		error.code = 40000;
		callback.onError(requestId, HttpURLConnection.HTTP_OK, error);
	}
}
