/*
 * Handles the server reply to registering an FCM token from the debug settings screen. The reply
 * is parsed as a ResponseStatus. On an ok status the token is saved as the push id in settings and
 * a success dialog is shown. Any other status, or an HTTP error, closes the progress dialog and
 * shows the failure text.
 */
package com.lorsatix.mthink.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FcmRegistrationCallback implements UploadCallback {
    final DebugSettingsFragment owner;
    final String fcmToken;

    FcmRegistrationCallback(DebugSettingsFragment owner, String fcmToken) {
        this.owner = owner;
        this.fcmToken = fcmToken;
    }

    @Override
    public void onStart(int id, String filePath) {

    }

    @Override
    public void onSuccess(int id, String filePath, ResponseBase response) {
        owner.progressDialog.dismiss();

        // The cast holds because parseResponse always parses the body as ResponseStatus.
        if (((ResponseStatus) response).isOk()) {

            // The editor is opened, changed and committed in that order, so the token is stored
            // only after an ok reply.
            SharedPreferences.Editor editor = owner.settings.openEditor();
            owner.settings.setGcmPushId(editor, fcmToken);
            owner.settings.commitEditor(editor);

            MessageDialog.show(owner.getActivity(), 4278190080L, R.string.info_fcm_registration_successful, null).show();
        } else {
            MessageDialog.show(owner.getActivity(), 4278190080L, R.string.info_fcm_registration_fail, null).show();
        }
    }

    @Override
    public ResponseBase parseResponse(int id, String filePath, String responseString) {
        return ResponseBase.parseAs(ResponseStatus.class, responseString);
    }

    @Override
    public void onError(int id, int statusCode, ErrorResponse response) {
        owner.progressDialog.dismiss();

        String msg = owner.getResources().getString(R.string.info_fcm_registration_fail);
        // Example: status 500 with message timeout gives the failure text followed by ", httpCode
        // = 500, errMessage = timeout"; an empty message leaves out the last part.
        msg += ", httpCode = " + statusCode;
        if (!TextUtils.isEmpty(response.message)) {
            msg += ", errMessage = " + response.message;
        }

        MessageDialog.show(owner.getActivity(), 4278190080L, msg, null).show();
    }
}
