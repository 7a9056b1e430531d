/*
 * Upload callback for the splash screen's badge-count request. It parses the JSON body into the
 * badge counter and then continues to the main screen whether the request succeeds or fails.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;

import org.json.JSONObject;

class SplashDataCallback implements UploadCallback
{
   final TTTalkMainSplash splash;
   
   SplashDataCallback(TTTalkMainSplash splash)
   {
      this.splash = splash;
   }

   @Override
   public ResponseBase parseResponse(int requestCode, String path, String content)
   {
      // This method returns null on every path; the counts are stored as a side effect instead of
      // being returned.
      ResponseBase response = null;

      try
      {
         final JSONObject jsonObj = new JSONObject(content);
         // A missing key falls back to 0.
         final int noticeCount = jsonObj.optInt("notice", 0);
         final int pollCount = jsonObj.optInt("poll", 0);
         final AppConfig.BadgeCounter bc = ((AppConfig.BadgeCounter) null).getInstance();
         bc.setChatCount(noticeCount);
         bc.setNoticeCount(pollCount);
      }
      catch ( Exception ex )
      {
         // Every failure in parsing or in updating the counter is only logged, so no exception
         // leaves parseResponse.
         AppLog.warn("TTTalkMainSplash", "getNoticeUneradCount - Exception=" + ex.getMessage(), ex);
      }

      return response;
   }

   @Override
   public void onSuccess(int requestCode, String path, ResponseBase data)
   {
      // Success and error both call launchMain, so the splash screen moves on whatever the outcome
      // of this request.
      splash.launchMain();
   }

   @Override
   public void onStart(int requestCode, String path)
   {
   }

   @Override
   public void onError(int requestCode, int id, ErrorResponse errorResponse)
   {
      splash.launchMain();
   }
}
