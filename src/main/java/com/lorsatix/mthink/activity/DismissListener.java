/*
 * When the dialog closes, this tells the feed-detail fragment's listener, if one is set, that the
 * detail is empty. It reaches the fragment through the FeedDetailCallback it was built with.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final FeedDetailCallback callback;

    DismissListener(FeedDetailCallback feedDetailCallback) {
        this.callback = feedDetailCallback;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        if (this.callback.fragment.listener != null) {
            this.callback.fragment.listener.onFeedDetailEmpty(this.callback.fragment);
        }
    }
}
