/*
 * Key handler for the recipient input. On key down, backspace in an empty inputEditText removes
 * the invalid recipients if there are any; otherwise it removes the last recipient, restoring the
 * hint and sending onEditStarted when none remain. On key up, Back goes to the listener's
 * onEditorAction, whose result decides whether the event is consumed.
 */
package com.lorsatix.mthink.ui.view;

import android.view.KeyEvent;
import android.view.View;

import com.lorsatix.mthink.logging.AppLog;

class RecipientKeyListener implements View.OnKeyListener {

  final EditTextEmailRecipient recipient;
  
  RecipientKeyListener(EditTextEmailRecipient composer) {
    recipient = composer;
  }
  
  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    try {
      if (AppLog.fileLogEnabled) {
        StringBuilder logText = new StringBuilder();
        logText.append("onKey - keyCode=[").append(keyCode).append("]");
        logText.append(", action=[").append(event.getAction()).append("]");
        AppLog.info("EditTextRecipient", logText.toString());
      }
      /**
       * @Warning Hardware Keyboard's action is DOWN and UP
       */
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        // Delete Case 1. Press the delete (backspace) key to delete the
        // most
        // recently added name
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && recipient.inputEditText.length() == 0) {
          // One key press either clears every invalid recipient or removes the last valid one,
          // never both.
          if (recipient.hasInvalidRecipients()) {
            recipient.removeInvalidRecipients();
          } else {
            recipient.removeLastRecipient();
            // Scenario 1: Last Recipient Removed
            if (recipient.recipientViews.isEmpty()) {
              recipient.inputEditText.setHint(recipient.hintText);
              if (recipient.recipientListener != null) {
                recipient.recipientListener.onEditStarted(recipient);
              }
            }
            if (recipient.recipientListener != null) {
              // Only this removal path reports to the listener and returns its result as the
              // consumed flag; clearing invalid recipients falls through to false.
              return recipient.recipientListener.onEditorAction(recipient);
            }
          }
        }
      } else if (event.getAction() == KeyEvent.ACTION_UP) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
          if (recipient.recipientListener != null) {
            // Back is reported on key up, after its down event has passed through here unhandled.
            return recipient.recipientListener.onEditorAction(recipient);
          }
        }
      }
    } catch (Exception e) {
      AppLog.error("EditTextRecipient", "onKey - Exception=" + e.getMessage(), e);
    }
    // Returning false lets the EditText handle the key itself, so backspace with text present
    // deletes a character as usual.
    return false;
  }

}
