/*
 * Collapses the recipient field, when it loses focus, into a single summary line and records that
 * state in shortDisplayMode. RecipientTouchListener reads that flag to clear the text and show
 * recipientsLayout again on the next touch.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class RecipientFocusListener implements View.OnFocusChangeListener {

  final EditTextEmailRecipient recipient;
  
  RecipientFocusListener(EditTextEmailRecipient composer) {
    recipient = composer;
  }
	
  /** *********************************************************************************************
   * On focus loss with recipients: hide the recipient layout and
   * show a short summary in inputEditText
   **/
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (AppLog.fileLogEnabled) {
      AppLog.warn("EditTextRecipient", "onFocusChange, mTextHint=[" + recipient.hintText + "], isFocusesd=[" + hasFocus + "]");
    }
    if (hasFocus) {
      return;
    }

    try {
      int count = recipient.recipientViews.size();
      
      if (count > 0) {
        // custom recipient content layout visibility
        recipient.recipientsLayout.setVisibility(View.GONE);
      
        EditTextEmailRecipient.RecipientTag tag = recipient.getFirstRecipientTag();
        // If no first tag is returned, the layout stays hidden while the text and shortDisplayMode
        // are left unchanged.
        if ( tag != null ) {
          TTTalkContent.Contact contact = tag.contact;
          if ( count > 1 ) {
            // With three recipients, the resource string receives the first contact's display name
            // and 2, the size minus one, and the result follows the hint and a colon. A single
            // recipient shows only its name.
            recipient.inputEditText.setText(String.format("%s: %s", recipient.hintText,
                  recipient.getContext().getString(R.string.edittext_recipient_display_name, contact.getDisplayName(), recipient.recipientViews.size() - 1)));
          } else {
            recipient.inputEditText.setText(String.format("%s: %s", recipient.hintText, contact.getDisplayName()));
          }
        
          // Marks inputEditText as holding summary text rather than typed input, so it must be
          // cleared before the user edits again.
          recipient.shortDisplayMode = true;
          recipient.setRecipientLine(true);
        }
      }
    } catch (Exception e) {
      AppLog.error("EditTextRecipient", "mOnFocusChangeListener.onFocusChange - Exception=" + e.getMessage(), e);
    }
  }

}
