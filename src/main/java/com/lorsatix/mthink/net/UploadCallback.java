/*
 * Upload lifecycle: onStart before work, parseResponse to turn a 200 body into a ResponseBase,
 * then onSuccess with that result or onError.
 */
package com.lorsatix.mthink.net;

import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;

public interface UploadCallback {
	void onStart(int requestId, String url);
	void onSuccess(int requestId, String url, ResponseBase response);
	void onError(int requestId, int code, ErrorResponse error);
	ResponseBase parseResponse(int requestId, String url, String response);
}
