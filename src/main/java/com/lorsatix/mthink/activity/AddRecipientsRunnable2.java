/*
 * Adds each picked recipient to the owner's recipient view when run, and requests a new layout
 * after each addition.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

class AddRecipientsRunnable2 implements Runnable {
    final RecipientPickerListener owner;
    final ArrayList recipients;
    
    AddRecipientsRunnable2(RecipientPickerListener owner, ArrayList recipients) {
        this.owner = owner;
        this.recipients = recipients;
    }
    
    @Override
    public void run() {
        // The raw list is cast to FeedRecipient elements, so any element of another type throws
        // ClassCastException partway through.
        for (TTTalkContent.FeedRecipient user : (ArrayList<TTTalkContent.FeedRecipient>) recipients) {
            owner.recipient.addRecipient(user);
            owner.recipient.requestLayout();
        }
    }
}
