/*
 * Reacts to the feed composer's recipient field. It handles the back key, ends input by moving
 * focus and the cursor to the message box, and opens a member picker whose picks come back through
 * RecipientPickerListener.
 */
package com.lorsatix.mthink.activity;

import android.text.method.ArrowKeyMovementMethod;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.EditTextRecipient;

class FeedComposeRecipientListener implements EditTextRecipient.OnRecipientActionListener {
    final FeedComposeActivity activity;

    FeedComposeRecipientListener(FeedComposeActivity a) {
        activity = a;
    }

    @Override
    public boolean onBackKey(EditTextRecipient t) {
        // Back is consumed only to clear a visible search while the soft keyboard is hidden;
        // returning false lets the default back handling run.
        if(!activity.isSearchVisible() || activity.softKeyboardHandle.isShown()) {
            return false;
        }

        activity.recipientEdit.clearInput();
        return true;
    }

    @Override
    public void onInputDone(EditTextRecipient recipientEdit) {
        recipientEdit.setShortDisplayMode(true);
        activity.messageEdit.requestFocus();
        activity.messageEdit.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        activity.messageEdit.setSelection(activity.messageEdit.getSelectionStart());
    }

    @Override
    public void onOpenContactClick(EditTextRecipient mRecipientEdit) {
        activity.hideKeyboardIfShown();

        final MemberPickerFragment fragment2;
        if(activity.onlyGroup) {
            // In group-only mode the picker opens only while the field holds no recipients.
            if (activity.recipientEdit.getRecipients().length > 0) {
                return;
            }
            fragment2 = MemberPickerFragment.newGroupOnlyInstance(mRecipientEdit.getRecipients());
        } else {
            fragment2 = MemberPickerFragment.newInstance(mRecipientEdit.getRecipients());
        }
        fragment2.setCallback(new RecipientPickerListener(this, mRecipientEdit));
        activity.paneController.push(fragment2, R.anim.slide_from_bottom, R.anim.hold);
    }
}
