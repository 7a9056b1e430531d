/*
 * Handles recipient-field actions on the poll compose screen. It covers the back key while the
 * list shows, collapsing the field once input is done, and opening a member picker to choose
 * recipients.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.EditTextRecipient;

class PollRecipientListener implements EditTextRecipient.OnRecipientActionListener {
    final PollComposeActivity activity;

    PollRecipientListener(PollComposeActivity composeActivity) {
        activity=composeActivity;
    }

    @Override
    public boolean onBackKey(EditTextRecipient editTextRecipient) {
        // Back is consumed only to clear the query of the showing list while the keyboard is hidden; false
        // leaves default handling.
        if (activity.isListVisible() && !activity.keyboardHandle.isKeyboardShown()) {
            activity.recipientField.clearInput();
            return true;
        }
        return false;
    }

    @Override
    public void onInputDone(EditTextRecipient editTextRecipient) {
        // Finishing input shrinks the field to its short display and moves focus to the title
        // edit.
        editTextRecipient.setShortDisplayMode(true);
        activity.titleEdit.requestFocus();
    }

    @Override
    public void onOpenContactClick(EditTextRecipient editTextRecipient) {
        activity.hideKeyboard();
        // The picker opens preloaded with the field's current recipients; true is
        // newInstanceWithAll's own flag. Choices return through a RecipientSelectCallback given
        // this field. The picker slides up from the bottom while the current screen holds.
        MemberPickerFragment picker = MemberPickerFragment
                .newInstanceWithAll(editTextRecipient.getRecipients(), true);
        picker.setCallback(new RecipientSelectCallback(this, editTextRecipient));
        activity.onePaneController.push(
            picker, R.anim.slide_from_bottom, R.anim.hold);
    }
}
