/*
 * Filters text in the recipient input before passing each TextWatcher callback on to an optional
 * external watcher. Newlines are removed after every change, and a lone leading space or newline
 * is cleared.
 */
package com.lorsatix.mthink.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorsatix.mthink.logging.AppLog;

class EditTextTextWatcher implements TextWatcher {

	final EditTextRecipient recipient;

	EditTextTextWatcher(EditTextRecipient recipient) {
		this.recipient = recipient;
	}

	@Override
	public void afterTextChanged(Editable et) {

		// Walks from the end so that deleting a character does not shift the indexes still to be
		// checked; "a\nb" is checked at indexes 2, 1, 0 and becomes "ab".
		for (int i = et.length(); i > 0; --i) {
			if (et.subSequence(i - 1, i).toString().equals("\n")) {
				et.replace(i - 1, i, "");
			}
		}

		// The external watcher is called after the newlines are removed, so it sees the filtered
		// text.
		if (recipient.externalTextWatcher != null) {
			recipient.externalTextWatcher.afterTextChanged(et);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (recipient.externalTextWatcher != null) {
			recipient.externalTextWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// A single inserted space or newline is never forwarded to the external watcher; it is
			// cleared only when it is the field's whole content, e.g. typing " " into an empty
			// field leaves it empty.
			if ((count == 1) && ((s.charAt(start) == ' ') || (s.charAt(start) == '\n'))) {
				if (recipient.inputText.length() == 1) {
					recipient.inputText.setText("");
				}
			} else {
				if (recipient.externalTextWatcher != null) {
					recipient.externalTextWatcher.onTextChanged(s, start, before, count);
				}
			}
		} catch (Exception e) {
			AppLog.warn("EditTextRecipient", "onTextChanged - Exception=" + e.getMessage(), e);
		}
	}

}
