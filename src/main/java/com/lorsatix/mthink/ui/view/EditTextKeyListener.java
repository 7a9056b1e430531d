/*
 * Handles hardware-style keys on the recipient input. Delete on an empty field removes recipients,
 * and Back is handed to the owner's listener.
 */
package com.lorsatix.mthink.ui.view;

import android.view.KeyEvent;
import android.view.View;

import com.lorsatix.mthink.logging.AppLog;

class EditTextKeyListener implements View.OnKeyListener {

	final EditTextRecipient recipient;

	EditTextKeyListener(EditTextRecipient recipient) {
		this.recipient = recipient;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		try {
			if (AppLog.fileLogEnabled) {
				AppLog.info("EditTextRecipient", "onKey - keyCode=[" + keyCode + "], action=[" + event.getAction() + "]");
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Delete removes a recipient only when no text is left to erase, so ordinary
				// backspacing of typed text is left alone.
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && recipient.inputText.length() == 0) {
					// Selected recipients are removed first; with none selected, the last
					// recipient is removed, so each press removes one from the end.
					if (recipient.isAnyRecipientSelected()) {
						recipient.removeSelectedRecipients();
					} else {
						recipient.removeLastRecipient();
					}

					// Restores the hint only once the last recipient is gone, since the hint would
					// otherwise show beside chips.
					if (recipient.recipientViews.isEmpty()) {
						recipient.inputText.setHint(recipient.hintText);
					}
				}
			} else if (event.getAction() == KeyEvent.ACTION_UP) {

				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (recipient.clickRecipientListener != null) {
						// The listener's return value decides whether Back is consumed; with no
						// listener, Back falls through to false.
						return recipient.clickRecipientListener.onBackKey(recipient);
					}
				}

			}
		} catch (Exception e) {
			AppLog.warn("EditTextRecipient", "onKey - Exception=" + e.getMessage(), e);
		}

		return false;
	}

}
