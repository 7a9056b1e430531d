package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ChannelHolder;

/**
 * After a group is dropped, runs a data sync through the ChannelHolder of the application context.
 */
class PostSyncRunnable implements Runnable {
    final GroupDeleteCallback owner;

    PostSyncRunnable(GroupDeleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ChannelHolder.getInstance(TTTalkApplication.appContext).setPushEnabled(false);
    }
}
