/*
 * Handles the result of the push token lookup for the notice screen. On success it sends the token
 * through requestNotice only when it differs from the saved one. On failure it sends an error
 * string instead, but only if a token was saved before.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.util.StringUtils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

class PushTokenListener3 implements OnCompleteListener<InstanceIdResult> {
   final NoticeActivity activity;

   PushTokenListener3(NoticeActivity activitySettingServer) {
      this.activity = activitySettingServer;
   }

   @Override
   public void onComplete(Task<InstanceIdResult> task) {

      String errMessage;
      String savedPushToken = this.activity.settings.getGcmPushId();

      if(task.isSuccessful()) {
         String pushToken = task.getResult().getToken();
         AppLog.debug("NoticeActivity", "token isSuccessful PushToken = " + pushToken);
         // A token equal to the saved one sends nothing; an empty saved token always lets the new
         // one through.
         if(!TextUtils.isEmpty(savedPushToken) && savedPushToken.equals(pushToken)) {
            return;
         }

         AppLog.debug("NoticeActivity", "token savePushToken = " + pushToken);
         this.activity.requestNotice(pushToken);
         return;
      }else if(!TextUtils.isEmpty(savedPushToken)) {
         // The error text is "error-", then the Play Services availability result, a colon and the
         // exception message, cut to 250 characters; for example, result 0 and message "timeout"
         // give "error-0:timeout".
         String errCode = "error-" + GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.activity) + ":";
         errMessage = task.getException().getMessage();
         errMessage = errCode + errMessage;
         errMessage = StringUtils.truncate(errMessage, 250);
         this.activity.requestNotice(errMessage);
      }

   }
}
