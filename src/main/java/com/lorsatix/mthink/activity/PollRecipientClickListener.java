/*
 * Handles a tap on a row of the poll compose recipient list, reading the PollRecipientViewHolder
 * from the row's tag and adding its recipient to the recipient field.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.store.TTTalkContent;

class PollRecipientClickListener implements AdapterView.OnItemClickListener {

    final PollComposeActivity activity;

    PollRecipientClickListener(PollComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PollComposeActivity.PollRecipientViewHolder holder = (PollComposeActivity.PollRecipientViewHolder) view.getTag();

        // Rows without a holder tag, or holders without a recipient, are ignored.
        if (holder == null) {
            return;
        }

        TTTalkContent.FeedRecipient recipient = holder.recipient;
        if (recipient != null) {
            // Adds the picked recipient, clears the query and hides the search list.
            activity.recipientField.addRecipient(recipient);
            activity.recipientField.clearInput();
            activity.setPollVisible(false);
        }
    }
}
