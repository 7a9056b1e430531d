/*
 * Acts only on clicks from the btn_open_contect view. If any recipient is invalid, the click just
 * removes the invalid ones and restores the hint if the list becomes empty. Otherwise it calls
 * onEditFinished on the recipient listener.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;

class RecipientContactButtonListener implements View.OnClickListener {

  final EditTextEmailRecipient recipient;
  
  RecipientContactButtonListener(EditTextEmailRecipient composer) {
    recipient = composer;
  }
  
  @Override
  public void onClick(View v) {
    /**
     * Removes invalid recipients first, otherwise opens the contacts
     */
    if (v.getId() == R.id.btn_open_contect) {
      // Any exception from the composer or the listener is logged and swallowed, so it does not
      // propagate out of the click.
      try {
        if (recipient.hasInvalidRecipients()) {
          recipient.removeInvalidRecipients();
          if (recipient.recipientViews.isEmpty()) {
            recipient.inputEditText.setHint(recipient.hintText);
          }
        } else {
          if (recipient.recipientListener != null) {
            recipient.recipientListener.onEditFinished(recipient);
          }
        }
      } catch (Exception e) {
        AppLog.error("EditTextRecipient", "mOnClickListener.onClick - Exception=" + e.getMessage(), e);
      }
    }
  }

}
