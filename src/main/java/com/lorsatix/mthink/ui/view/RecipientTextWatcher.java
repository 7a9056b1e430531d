/*
 * Text watcher on the recipient input. It strips newlines, drops a lone space or newline, and
 * sends onEditStarted on every change. All remaining callbacks go to the optional textWatcher held
 * by EditTextEmailRecipient.
 */
package com.lorsatix.mthink.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorsatix.mthink.logging.AppLog;

class RecipientTextWatcher implements TextWatcher {

  final EditTextEmailRecipient recipient;
  
  RecipientTextWatcher(EditTextEmailRecipient composer) {
    recipient = composer;
  }
  
  @Override
  public void afterTextChanged(Editable e) {
    int len = e.length();
    
    // Strip every line break
    int i = len;
    // Scanning from the end keeps the unvisited indices valid after each one-character removal.
    // For a, newline, b, newline it removes index 3, then index 1, leaving ab.
    while (i > 0) {
      CharSequence subText = e.subSequence((i - 1), i);
      String txt = subText.toString();
      if (txt.equals("\n")) {
        e.replace((i - 1), i, "");
      }
      i--;
    }
    // The optional textWatcher sees the text only after newlines are removed.
    if ( recipient.textWatcher != null ) {
      recipient.textWatcher.afterTextChanged(e);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
    if ( recipient.textWatcher != null )
      recipient.textWatcher.beforeTextChanged(s, start, count, after);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    try {
      if ( recipient.recipientListener != null )
        recipient.recipientListener.onEditStarted(recipient);
      // A single typed space or newline is not forwarded. When it is the whole text the field is
      // cleared, so input cannot start with it.
      if (count == 1 && (s.charAt(start) == ' ' || s.charAt(start) == '\n')) {
        if (recipient.inputEditText.length() == 1) {
          recipient.inputEditText.setText("");
        }
      } else {
        if ( recipient.textWatcher != null )
          recipient.textWatcher.onTextChanged(s, start, before, count);
      }
    } catch (Exception e) {
      AppLog.error("EditTextRecipient", "onTextChanged - Exception=" + e.getMessage(), e);
    }
  }

}
