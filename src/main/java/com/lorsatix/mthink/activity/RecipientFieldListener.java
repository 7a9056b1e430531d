/*
 * Handles the share screen's recipient field. Back clears the search input while results are
 * showing and the keyboard is hidden. Finishing input shortens the field's display. The contact
 * button opens a member picker preloaded with the current recipients.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.EditTextRecipient;

class RecipientFieldListener implements EditTextRecipient.OnRecipientActionListener {
    final FeedShareActivity activity;

    RecipientFieldListener(FeedShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onBackKey(EditTextRecipient view) {
        // Returning true consumes the back key, and false lets normal back handling go ahead.
        if (activity.isListVisible() && !activity.keyboardHandle.isShown()) {
            activity.recipientEdit.clearInput();
            return true;
        }

        return false;
    }

    @Override
    public void onInputDone(EditTextRecipient view) {
        view.setShortDisplayMode(true);
    }

    @Override
    public void onOpenContactClick(EditTextRecipient view) {
        activity.hideSoftKeyboard();

        MemberPickerFragment picker = MemberPickerFragment.newInstance(view.getRecipients());

        // The picker's callback receives the field, so its selection can be written back to this
        // view. The picker slides in from the bottom over the held current pane.
        picker.setCallback(new RecipientSelectedListener(this, view));
        activity.paneController.push(picker, R.anim.slide_from_bottom, R.anim.hold);
    }
}
