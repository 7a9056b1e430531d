/*
 * Treats a Done action, IME_NULL, or any key event carrying KEYCODE_ENTER on the recipient input
 * as the end of input. It reports this through onRecipientRemoved on the listener and consumes the
 * action; every other action returns false.
 */
package com.lorsatix.mthink.ui.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorsatix.mthink.logging.AppLog;

class RecipientEditorActionListener implements TextView.OnEditorActionListener {

  final EditTextEmailRecipient recipient;
  
  RecipientEditorActionListener(EditTextEmailRecipient composer) {
    recipient = composer;
  }
  
  /** *********************************************************************************************
   * Done action, no action or the Enter key finish the input.
   */
  @Override
  public boolean onEditorAction(TextView textView, int actionId,
          KeyEvent event) {
    try {
      // The log line is built only when file logging is on, and a null event is written as NULL.
      if (AppLog.fileLogEnabled) {
        StringBuilder logText = new StringBuilder();
        logText.append("onEditorAction - action=[").append(actionId).append("]");
        logText.append(", action=[").append((event != null)?event.getKeyCode():"NULL").append("]");
        AppLog.debug("EditTextRecipient", logText.toString());
      }
      /**
       * @Warning Hardware Keyboard's action is ZERO
       */
      if (actionId == EditorInfo.IME_ACTION_DONE
              || actionId == EditorInfo.IME_NULL
              || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        if (recipient.recipientListener != null) {
          recipient.recipientListener.onRecipientRemoved(recipient);
        }
        // The action counts as handled even when no listener is set, so the editor's default Done
        // or Enter behaviour never runs for these cases.
        return true;
      }
    } catch (Exception e) {
      AppLog.error("EditTextRecipient", "onEditorAction - Exception=" + e.getMessage(), e);
    }
    // Also reached after a logged exception, which leaves the action to the TextView's default
    // handling.
    return false;
  }

}
