/*
 * When the recipient field loses focus, replaces the recipient chips with a one-line summary of
 * the hint and the first recipient's name. It also sets shortDisplayMode so that
 * EditTextTouchListener clears this summary text on the next touch.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class EditTextFocusChangeListener implements View.OnFocusChangeListener {

	final EditTextRecipient recipient;

	EditTextFocusChangeListener(EditTextRecipient recipient) {
		this.recipient = recipient;
	}

	@Override
	public void onFocusChange(View v, boolean isFocusesd) {
		if (AppLog.fileLogEnabled) {
			AppLog.verbose("EditTextRecipient", "onFocusChange, mTextHint=[" + recipient.hintText + "], isFocusesd=[" + isFocusesd + "]");
		}
		// Gaining focus changes nothing here; restoring the chip layout is done by the touch
		// listener.
		if (isFocusesd) {
			return;
		}

		try {
			int recSize = recipient.recipientViews.size();
			// With no recipients the field keeps whatever the user typed and the chips stay
			// visible.
			if (recSize > 0) {
				recipient.recipientLayout.setVisibility(View.GONE);
				EditTextRecipient.RecipientTag tag = recipient.getFirstRecipientTag();
				if (tag != null) {
					TTTalkContent.FeedRecipient firstRecp = tag.recipient;
					// With three recipients the resource gets the first name and 2, the count of
					// the others; with one recipient only the name follows the hint.
					if (recSize > 1) {
						recipient.inputText.setText(String.format("%s: %s", recipient.hintText,
								recipient.getContext().getString(R.string.edittext_recipient_display_name, firstRecp.recptName, recipient.recipientViews.size() - 1)));
					} else {
						recipient.inputText.setText(String.format("%s: %s", recipient.hintText, firstRecp.recptName));
					}

					// Marks the field text as a summary rather than user input, and
					// setEditorAtStart(true) is then applied to the editor.
					recipient.shortDisplayMode = true;
					recipient.setEditorAtStart(true);
				}

			}
		} catch (Exception e) {
			AppLog.warn("EditTextRecipient", "mOnFocusChangeListener.onFocusChange - Exception=" + e.getMessage(), e);
		}
	}

}
