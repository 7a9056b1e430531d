/*
 * Adds each chosen recipient to RecipientSelectCallback's field and requests a new layout after
 * every addition; an empty list adds nothing.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

class RecipientsAddRunnable implements Runnable {
	final RecipientSelectCallback owner;
	/**
	 * Raw list whose elements are cast to FeedRecipient when run.
	 */
	final ArrayList recipients;
	
	RecipientsAddRunnable(RecipientSelectCallback owner, ArrayList recipients) {
		this.owner = owner;
		this.recipients = recipients;
	}
	
	@Override
	public void run() {
		for (TTTalkContent.FeedRecipient user : (ArrayList<TTTalkContent.FeedRecipient>)recipients) {
			owner.recipientView.addRecipient(user);
		    owner.recipientView.requestLayout();
		}
	}
}
