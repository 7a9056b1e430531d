/*
 * On the end of a touch, puts the recipient field back into editing mode: chips are shown again, a
 * summary text left by focus loss is cleared, and the soft keyboard is shown if the input is not
 * already active.
 */
package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.util.KeyboardUtils;

class EditTextTouchListener implements View.OnTouchListener {

	final EditTextRecipient recipient;

	EditTextTouchListener(EditTextRecipient recipient) {
		this.recipient = recipient;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP is acted on, so a single tap restores the field once rather than on every
		// move or down event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			try {
				recipient.recipientLayout.setVisibility(View.VISIBLE);
				recipient.setEditorAtStart(false);

				// Clears only the summary text written by EditTextFocusChangeListener, and leaves
				// text the user typed.
				if (recipient.shortDisplayMode) {
					recipient.inputText.setText("");
					recipient.shortDisplayMode = false;
				}

				final InputMethodManager mgr = (InputMethodManager) recipient.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is requested only when the input method is not yet active for this
				// view, which avoids asking again on repeated taps.
				if (!mgr.isActive(recipient.inputText)) {
					KeyboardUtils.showKeyboard(recipient.getContext(), mgr, recipient.inputText, null);
					if (AppLog.fileLogEnabled) {
						AppLog.info("EditTextRecipient", "onTouch - [MotionEvent.ACTION_UP] Show And Change inputType");
					}
				}
			} catch (Exception e) {
				AppLog.warn("EditTextRecipient", "mOnTouchListener.onTouch - Exception=" + e.getMessage(), e);
			}

		}
		// Returning false lets the EditText still handle the touch itself, e.g. placing the cursor
		// and taking focus.
		return false;
	}

}
