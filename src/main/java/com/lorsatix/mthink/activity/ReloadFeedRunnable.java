/*
 * Reloads a feed's comments when run. It reaches the FeedDetailFragment through the snack bar
 * listener's chain and sends the result to the fragment's commentListener.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.net.ServerApi;

class ReloadFeedRunnable implements Runnable {
    final FeedDetailSnackBarListener owner;

    ReloadFeedRunnable(FeedDetailSnackBarListener listener) {
        this.owner = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        FeedDetailFragment feedDetailFragment = this.owner.listener.fragment;
        // The new comments task replaces whatever commentTask the fragment held before.
        feedDetailFragment.commentTask = ServerApi.requestFeedComments(this.owner.listener.fragment.activity, 0, this.owner.listener.fragment.feedId, this.owner.listener.fragment.commentListener);
    }
}
