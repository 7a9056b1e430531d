/*
 * parseJson turns a request's JSON stream into a ResponseBase; onSuccess and onError receive the
 * outcome, keyed by request id.
 */
package com.lorsatix.mthink.net;

import android.util.JsonReader;

import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;

public interface ResponseParser {
	ResponseBase parseJson(int requestId, JsonReader reader);
	void onError(int requestId, int code, ErrorResponse error);
	void onSuccess(int requestId, ResponseBase body);
}
