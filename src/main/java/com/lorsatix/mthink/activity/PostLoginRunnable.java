/*
 * Task posted with a delay by CommentDeleteCallback3 that turns push off in the ChannelHolder
 * instance for the chat fragment's activity.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.ChannelHolder;

class PostLoginRunnable implements Runnable {
    final CommentDeleteCallback3 owner;

    PostLoginRunnable(CommentDeleteCallback3 wrapper) {
        this.owner = wrapper;
    }

    @Override
    public void run() {
        ChannelHolder.getInstance(this.owner.owner.holder.chatFragment.activity).setPushEnabled(false);
    }
}
