/*
 * Handles the server reply to a push-token upload. The body is parsed as a ResponseStatus, and
 * only when that status reports success is the token written into the activity's user settings. A
 * failed or rejected upload leaves the previously saved push id in place.
 */
package com.lorsatix.mthink.activity;

import android.content.SharedPreferences;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;

class PushTokenCallback implements UploadCallback {
    final TTTalkMainActivity activity;
    final String pushToken;

    PushTokenCallback(TTTalkMainActivity activity, String pushToken) {
        this.activity = activity;
        this.pushToken = pushToken;
    }

    @Override // com.lorsatix.mthink.net.UploadCallback
    public void onStart(int requestId, String url) {
    }

    @Override // com.lorsatix.mthink.net.UploadCallback
    public ResponseBase parseResponse(int requestId, String url, String json) {
        // onSuccess casts the parsed result to ResponseStatus, so the class given here and that
        // cast must stay in step.
        return ResponseBase.parseAs(ResponseStatus.class, json);
    }

    @Override // com.lorsatix.mthink.net.UploadCallback
    public void onSuccess(int requestId, String url, ResponseBase res) {
        ResponseStatus response = (ResponseStatus) res;
        if (response.isOk()) {
            // setGcmPushId writes into the editor opened here, and commitEditor is the step that
            // finishes the change.
            SharedPreferences.Editor editor = this.activity.userSettings.openEditor();
            this.activity.userSettings.setGcmPushId(editor, this.pushToken);
            this.activity.userSettings.commitEditor(editor);
        }
    }

    @Override // com.lorsatix.mthink.net.UploadCallback
    public void onError(int requestId, int statusCode, ErrorResponse error) {
        // Failures are only logged; nothing is stored, so the saved push id stays unchanged.
        AppLog.debug("TTTalkMainActivity", "savePushToken - onHttpSendFailure - Exception=" + error.message);
    }
}
