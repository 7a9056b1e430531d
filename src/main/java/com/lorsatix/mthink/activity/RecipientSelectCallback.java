/*
 * Receives the result of the member picker opened for a poll's recipient field. Closing and
 * confirming both pop the picker with onBackPressed(). Confirming also turns off the field's short
 * display mode and posts RecipientsAddRunnable on the field to add the chosen users 350 ms later.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.EditTextRecipient;

import java.util.ArrayList;

class RecipientSelectCallback implements MemberPickerFragment.MemberPickerCallback {
	final EditTextRecipient recipientView;
	final PollRecipientListener owner;
	
	RecipientSelectCallback(
			PollRecipientListener owner, 
			EditTextRecipient recipientView) {
		this.owner = owner;
		this.recipientView = recipientView; 
	}
	
	@Override
	public void onClosed(MemberPickerFragment fragmentFragment) {
		owner.activity.onBackPressed();
	}

	@Override
	public void onConfirmed(MemberPickerFragment fragment, ArrayList<TTTalkContent.FeedRecipient> users) {
		owner.activity.onBackPressed();
			
		if (recipientView.isShortDisplayMode()) {
			recipientView.setShortDisplayMode(false);
		}
		
		recipientView.postDelayed(new RecipientsAddRunnable(this, users), 350);
		
	}
}
