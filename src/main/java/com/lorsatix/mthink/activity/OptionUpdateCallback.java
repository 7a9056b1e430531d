/*
 * Callback for SettingsActivity's option update request; the reply body is parsed as
 * ResponseStatus. Start and success are ignored. On error it logs a warning with the error
 * message, but only when file logging is enabled.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;

class OptionUpdateCallback implements UploadCallback {
    final SettingsActivity activity;

    OptionUpdateCallback(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public ResponseBase parseResponse(int i, String str, String str2) {
        return ResponseBase.parseAs(ResponseStatus.class, str2);
    }

    public void onStart(int i, String str) {
    }

    public void onSuccess(int i, String str, ResponseBase responseBase) {
    }

    public void onError(int i, int i2, ErrorResponse errorResponse) {
        // The check skips building the message string entirely when file logging is off.
        if (AppLog.fileLogEnabled) {
            String str = "SettingsActivity";
            StringBuilder sb = new StringBuilder();
            sb.append("[requestOptionUpdate] onHttpSendFailure, error=");
            sb.append(errorResponse.message);
            AppLog.warn(str, sb.toString());
        }
    }
}
