/*
 * On each finger lift over the recipient field, shows recipientsLayout again and clears the
 * summary text if shortDisplayMode was set. It also opens the soft keyboard when inputEditText is
 * not already the active input target.
 */
package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.util.KeyboardUtils;

class RecipientTouchListener implements View.OnTouchListener {

  final EditTextEmailRecipient recipient;
  
  RecipientTouchListener(EditTextEmailRecipient composer) {
    recipient = composer;
  }
  
  /** *********************************************************************************************
   * If it get focus by Touched Action, we need to full display
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      try {
    	  // custom recipient content layout visibility
	        recipient.recipientsLayout.setVisibility(View.VISIBLE);
	        recipient.setRecipientLine(false);
	        
	        // Only summary text from the focus listener is cleared; text typed while fully
	        // displayed is kept.
	        if ( recipient.shortDisplayMode ) {
	          // now display all recipients, clear editor text
	          recipient.inputEditText.setText("");
	          recipient.shortDisplayMode = false;
	        }
        
        // 捕獲使用者開啟輸入鍵盤
        InputMethodManager imemgr = (InputMethodManager)recipient.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested only when the input method is not already serving
        // inputEditText.
        if ( !imemgr.isActive(recipient.inputEditText) ) {
          KeyboardUtils.showKeyboard(recipient.getContext(), imemgr, recipient.inputEditText, null);
        
	        if (AppLog.fileLogEnabled) {
	          StringBuilder logText = new StringBuilder();
	          logText.append("onTouch - [MotionEvent.ACTION_UP] ").append("Show And Change inputType");
	          AppLog.info("EditTextRecipient", logText.toString());
	        }
        }
      } catch (Exception e) {
        AppLog.error("EditTextRecipient", "mOnTouchListener.onTouch - Exception=" + e.getMessage(), e);
      }
    }
    // The touch is never consumed, so the EditText still handles it itself, for example taking
    // focus and placing the cursor.
    return false;
  }
}
