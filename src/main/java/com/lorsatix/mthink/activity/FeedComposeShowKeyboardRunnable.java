/*
 * Opens the soft keyboard on the feed composer's message box when run, reaching the activity
 * through the touch listener that holds it.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.util.KeyboardUtils;

class FeedComposeShowKeyboardRunnable implements Runnable {
   final ScrollDetectTouchListener host;

   FeedComposeShowKeyboardRunnable(ScrollDetectTouchListener h1) {
      host = h1;
   }

   @Override
   public void run() {
      FeedComposeActivity activity = host.activity;
      KeyboardUtils.showKeyboard(activity, activity.messageEdit, null);
   }
}
