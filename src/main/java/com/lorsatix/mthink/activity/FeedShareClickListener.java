/*
 * Handles the share screen's title buttons; clicks on any other view do nothing. The left button
 * only calls onRefresh. The right button reads the chosen recipients and shows an error dialog
 * when there are none. Otherwise it builds a share post for the activity's feed, inserts it, calls
 * onRefresh and schedules ShareFeedRunnable on the main handler.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FeedShareClickListener implements View.OnClickListener {
    final FeedShareActivity activity;

    FeedShareClickListener(FeedShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_button) {
            activity.onRefresh();
        } else {
            if (id == R.id.title_right_button) {
                TTTalkContent.FeedRecipient[] recipients = activity.recipientEdit.getRecipients();
                if (recipients.length == 0) {
                    MessageDialog.show(activity, 4278190080L, R.string.error_empty_recipient, null).show();
                } else {
                    ServerApi.FeedSharePost sharePost = new ServerApi.FeedSharePost(activity.feed);
                    sharePost.setRecipients(recipients);
                    sharePost.insert(activity);
                    activity.onRefresh();
                    // The 400 ms delay makes ShareFeedRunnable run on the main handler after this
                    // click and the onRefresh call have returned.
                    TTTalkApplication.mainHandler.postDelayed(
                            new ShareFeedRunnable(this, sharePost),
                            400L);
                }
            }

        }
    }
}
