/*
 * Permission callback tied to a bot click listener; its granted handler has an empty body, so a
 * grant starts no action.
 */
package com.lorsatix.mthink.activity;

class ChattbotPermissionCallbackAlt extends com.nabinbhandari.android.permissions.PermissionHandler {
   final ChattbotClickListener host;

   ChattbotPermissionCallbackAlt(ChattbotClickListener h1) {
      host = h1;
   }

   @Override
   public void onGranted() {

   }
}
