/*
 * Drives the contact button beside the recipient field: it deletes the selected recipients if any
 * are selected, and otherwise asks the owner's listener to open a contact picker.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;

class EditTextOpenContactClickListener implements View.OnClickListener {

	final EditTextRecipient recipient;

	EditTextOpenContactClickListener(EditTextRecipient recipient) {
		this.recipient = recipient;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Clicks from any other view id are ignored.
		if (i == R.id.btn_open_contect) {
			try {
				if (recipient.hasSelectedRecipient()) {
					recipient.removeSelectedRecipients();

					// Once deleting leaves no recipients, the hint is shown again in the empty
					// input.
					if (recipient.recipientViews.isEmpty()) {
						recipient.inputText.setHint(recipient.hintText);
					}
				} else {

					if (recipient.clickRecipientListener != null) {
						recipient.clickRecipientListener.onOpenContactClick(recipient);
					}
				}
			} catch (Exception e) {
				AppLog.warn("EditTextRecipient", "mOnClickListener.onClick - Exception=" + e.getMessage(), e);
			}

		}
	}

}
