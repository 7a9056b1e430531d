/*
 * When run, adds each recipient in the list, in order, to the owner's recipient view, and requests
 * a new layout after every single addition.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;
import java.util.Iterator;

class AddRecipientsRunnable implements Runnable {
    final RecipientSelectedListener owner;
    final ArrayList recipients;

    AddRecipientsRunnable(RecipientSelectedListener owner, ArrayList recipients) {
        this.owner = owner;
        this.recipients = recipients;
    }

    @Override
    public void run() {
        Iterator iterator = recipients.iterator();

        while (iterator.hasNext()) {
            // The cast assumes every element is a TTTalkContent.FeedRecipient; any other element
            // throws ClassCastException and the recipients after it are not added.
            TTTalkContent.FeedRecipient recipient = (TTTalkContent.FeedRecipient) iterator.next();
            owner.recipientView.addRecipient(recipient);
            owner.recipientView.requestLayout();
        }
    }
}
