/*
 * Closes the member picker and feeds the confirmed recipients into an EditTextRecipient.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.EditTextRecipient;

import java.util.ArrayList;

class RecipientPickerListener implements MemberPickerFragment.MemberPickerCallback {
    final FeedComposeRecipientListener owner;
    final EditTextRecipient recipient;

    RecipientPickerListener(FeedComposeRecipientListener listener, EditTextRecipient editTextRecipient) {
        this.owner = listener;
        this.recipient = editTextRecipient;
    }

    @Override // com.lorsatix.mthink.activity.MemberPickerFragment.MemberPickerCallback
    public void onConfirmed(MemberPickerFragment fragment, ArrayList<TTTalkContent.FeedRecipient> list) {
        // The picker is closed first. AddRecipientsRunnable2 adds the recipients 350 ms later,
        // after the field has left short display mode.
        this.owner.activity.onBackPressed();
        if (this.recipient.isShortDisplayMode()) {
            this.recipient.setShortDisplayMode(false);
        }
        this.recipient.postDelayed(new AddRecipientsRunnable2(this, list), 350L);
    }

    @Override // com.lorsatix.mthink.activity.MemberPickerFragment.MemberPickerCallback
    public void onClosed(MemberPickerFragment fragment) {
        // Closing without confirming adds nothing.
        this.owner.activity.onBackPressed();
    }
}
