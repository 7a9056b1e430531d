/*
 * parseResponse returns the body parsed as a ResponseStatus, which onSuccess casts back. onError
 * and a successful OK status each write only a log line, and only when file or trace logging is
 * on; onStart does nothing. No state changes in any path.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;

class RequestPushStateListener implements UploadCallback {
	final ChatService.DeliveryCallback messageContext;

	RequestPushStateListener(ChatService.DeliveryCallback messagecontext1) {
		messageContext = messagecontext1;
	}

	@Override
	public ResponseBase parseResponse(int i, String s, String s1) {
		return ResponseBase.parseAs(ResponseStatus.class, s1);
	}

	@Override
	public void onError(int i, int j, ErrorResponse errorresponse) {
		if (AppLog.fileLogEnabled || AppLog.traceEnabled)
			AppLog.error("MQTTNController",
					"requestPushState - [MQTT][FAILURE] state changed is faliure");
	}

	@Override
	public void onStart(int i, String s) {
	}

	@Override
	public void onSuccess(int i, String s, ResponseBase responsebase) {
		// The cast relies on parseResponse having produced a ResponseStatus; any other
		// ResponseBase would throw ClassCastException here.
		ResponseStatus responsestatus = (ResponseStatus) responsebase;
		if (!responsestatus.isFailed()) {
			if (responsestatus.isOk() && (AppLog.fileLogEnabled || AppLog.traceEnabled))
				AppLog.debug("MQTTNController",
						"requestPushState - [MQTT][SUCCESS] state is changed to be arrived");
		}
	}
}
