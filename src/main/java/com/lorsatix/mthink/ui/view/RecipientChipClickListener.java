/*
 * Handles a click on a recipient view by removing that view from the EditTextEmailRecipient. When
 * none remain, the input hint is restored and onEditStarted is sent. Every removal then calls
 * onRecipientAddRequested on the listener, if one is set.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;
import android.widget.TextView;

class RecipientChipClickListener implements View.OnClickListener {

  final EditTextEmailRecipient recipient;
  
  RecipientChipClickListener(EditTextEmailRecipient composer) {
    recipient = composer;
  }
  
  @Override
  public void onClick(View v) {
    TextView textView = (TextView) v;
    if (textView != null) {
      recipient.removeRecipientView(textView);
      // Scenario 1: Last Recipient Removed
      if (recipient.recipientViews.isEmpty()) {
        recipient.inputEditText.setHint(recipient.hintText);
        if (recipient.recipientListener != null) {
          recipient.recipientListener.onEditStarted(recipient);
        }
      }
      if (recipient.recipientListener != null) {
        recipient.recipientListener.onRecipientAddRequested(recipient);
      }
    }
  }

}
