/*
 * Handles the server reply to saving a push token. The body is parsed as a status, and only an OK
 * status stores the token in the settings, so a failed save leaves the stored push id unchanged.
 */
package com.lorsatix.mthink.activity;

import android.content.SharedPreferences;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;

class PushTokenRequestListener implements UploadCallback {
   final NoticeActivity activity;
   final String token;

   PushTokenRequestListener(NoticeActivity a, String t) {
      activity = a;
      token = t;
   }

   @Override
   public ResponseBase parseResponse(int resultCode, String requestTag, String responseData) {
      return ResponseBase.parseAs(ResponseStatus.class, responseData);
   }

   @Override
   public void onStart(int id, String requestTag) {

   }

   @Override
   public void onSuccess(int id, String requestTag, ResponseBase response) {
      ResponseStatus regResponse = (ResponseStatus) response;
      if (regResponse.isOk()) {
         // The value is written through an editor opened on the settings object, and the commit
         // step is what persists it.
         SharedPreferences.Editor editor = activity.settings.openEditor();
         activity.settings.setGcmPushId(editor, token);
         activity.settings.commitEditor(editor);
      }
   }

   @Override
   public void onError(int resultCode, int id, ErrorResponse ex) {
      // Errors are only logged, and the token is not stored.
      AppLog.debug("NoticeActivity", "notice savePushToken - onHttpSendFailure - Exception=" + ex.message);
   }
}
