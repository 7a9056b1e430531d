/*
 * Adds a tapped recipient row to the FeedShareActivity's recipient field, clears the typed text
 * and hides the suggestion list.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.store.TTTalkContent;

class ShareRecipientClickListener implements AdapterView.OnItemClickListener {
    final FeedShareActivity activity;

    ShareRecipientClickListener(FeedShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry a RecipientViewHolder as their tag; a row with no holder, or a holder with no
        // recipient, is ignored.
        FeedShareActivity.RecipientViewHolder holder = (FeedShareActivity.RecipientViewHolder) view.getTag();
        if (holder != null) {
            TTTalkContent.FeedRecipient item = holder.recipient;
            if (item != null) {
                activity.recipientEdit.addRecipient(item);
                activity.recipientEdit.clearInput();
                activity.setListVisible(false);
            }
        }
    }
}
