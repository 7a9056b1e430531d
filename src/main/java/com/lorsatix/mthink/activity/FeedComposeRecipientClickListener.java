/*
 * When a row in the recipient search list is tapped, adds that row's recipient to the recipient
 * editor, clears the typed input and hides the search list.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.store.TTTalkContent;

class FeedComposeRecipientClickListener implements AdapterView.OnItemClickListener {
    final FeedComposeActivity activity;

    FeedComposeRecipientClickListener(FeedComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view , int position , long id) {
        FeedComposeActivity.RecipientViewHolder holder = (FeedComposeActivity.RecipientViewHolder) view.getTag();
        TTTalkContent.FeedRecipient recipient = holder != null ? holder.recipient
                :
                null;
        // A row without a view holder or without a recipient is ignored, and the input and the
        // search list stay as they were.
        if (recipient != null) {
            activity.recipientEdit.addRecipient(recipient);
            activity.recipientEdit.clearInput();
            activity.toggleSearchList(false);
        }
    }
}
