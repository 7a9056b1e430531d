package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.EditTextRecipient;

import java.util.ArrayList;

/**
 * Handles the picker result for the share screen's recipient field. Both callbacks close the
 * picker with a back press first.
 */
class RecipientSelectedListener implements MemberPickerFragment.MemberPickerCallback {
    final RecipientFieldListener owner;
    final EditTextRecipient recipientView;

    RecipientSelectedListener(RecipientFieldListener owner, EditTextRecipient recipientView) {
        this.owner = owner;
        this.recipientView = recipientView;
    }

    @Override
    public void onClosed(MemberPickerFragment fragment) {
        owner.activity.onBackPressed();
    }

    @Override
    public void onConfirmed(MemberPickerFragment fragment, ArrayList<TTTalkContent.FeedRecipient> users) {
        owner.activity.onBackPressed();
        if (recipientView.isShortDisplayMode()) {
            recipientView.setShortDisplayMode(false);
        }
        // Recipients are added 350 ms later, once the picker is gone and the field shows in full.
        recipientView.postDelayed(new AddRecipientsRunnable(this, users), 350L);
    }
}
