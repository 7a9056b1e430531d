/*
 * Toggles the like state of one feed row on click. The row's sympathy view changes at once, and a
 * remove or add request is started through ServerApi with a callback that receives this listener.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.store.TTTalkContent;

class LikeClickListener implements View.OnClickListener {
    final FeedListAdapter holder;
    final TTTalkContent.Feed attachment;
    final FeedListFragment.SympathyView callback;

    LikeClickListener(FeedListAdapter adapter, TTTalkContent.Feed attch, FeedListFragment.SympathyView fb) {
        this.holder = adapter;
        this.attachment = attch;
        this.callback = fb;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless the feed's state is 0, or while the adapter's stored sympathy
        // task is running, so this listener never starts a second request while one is tracked.
        if (this.attachment.state != 0) {
            return;
        }
        if (TaskUtils.isRunning(this.holder.adapter.sympathyTask)) {
            return;
        }
        // An already liked feed is cleared on screen and sent the removal request; otherwise it is
        // marked and sent the add request.
        if (this.attachment.like) {
            this.callback.clearSympathy(this.holder.adapter.context.getResources());
            this.holder.adapter.sympathyTask = ServerApi.requestFeedSympathy(this.holder.adapter.context, 0,
                    this.attachment.feedId, this.holder.adapter.currentUserId, new FeedUnlikeCallback2(this
            ));
            return;
        }
        this.callback.markSympathy(this.holder.adapter.context.getResources());
        this.holder.adapter.sympathyTask = ServerApi.requestFeedSympathyAdd(this.holder.adapter.context, 0,
                this.attachment.feedId, this.holder.adapter.currentUserId, new FeedRowLikeCallback(this));
    }
}
