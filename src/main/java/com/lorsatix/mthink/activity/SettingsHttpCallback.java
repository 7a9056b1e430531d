/*
 * Receives the reply to a settings request. Every response is parsed as a ResponseStatus. Success
 * and start are ignored, and errors are only logged.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;

class SettingsHttpCallback implements UploadCallback {
    final SettingsActivity activity;

    SettingsHttpCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public ResponseBase parseResponse(int statusCode, String reqId, String response) {
        // The status code and request id are not used for parsing.
        return ResponseBase.parseAs(ResponseStatus.class, response);
    }

    @Override
    public void onSuccess(int statusCode, String reqId, ResponseBase arrResponse) {
    }

    @Override
    public void onError(int statusCode, int errorCode, ErrorResponse err) {
        // The error is written only when file logging is on, and the user sees nothing.
        if (AppLog.fileLogEnabled) {
            AppLog.error("SettingsActivity", "[updateGroupOption] onHttpSendFailure, error=" + err.message);
        }
    }

    @Override
    public void onStart(int statusCode, String reqId) {
    }
}
