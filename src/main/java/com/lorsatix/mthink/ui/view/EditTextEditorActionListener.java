/*
 * Handles editor actions on the recipient input field, tells the owning EditTextRecipient's
 * listener that input is done, and reports whether the action was consumed.
 */
package com.lorsatix.mthink.ui.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorsatix.mthink.logging.AppLog;

class EditTextEditorActionListener implements TextView.OnEditorActionListener {

	final EditTextRecipient recipient;

	EditTextEditorActionListener(EditTextRecipient recipient) {
		this.recipient = recipient;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		try {
			if (AppLog.fileLogEnabled) {
				AppLog.debug("EditTextRecipient", "onEditorAction - action=[" + actionId + "], action=[" + (event != null ? event.getKeyCode() : "NULL") + "]");
			}
			boolean handled = false;
			// IME_NULL is the action id the platform passes when Enter is pressed and no IME
			// action applies, so hardware Enter is caught both here and through the key-code test.
			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				if (recipient.clickRecipientListener != null) {
					recipient.clickRecipientListener.onInputDone(recipient);
				}
				// The action counts as consumed even when no listener is set, so the default
				// editor behaviour for Done/Enter does not run.
				handled = true;
			}
			return handled;
		} catch (Exception e) {
			AppLog.warn("EditTextRecipient", "onEditorAction - Exception=" + e.getMessage(), e);
		}
		// Reached only when an exception was caught and logged; false lets the platform apply its
		// default handling.
		return false;
	}

}
