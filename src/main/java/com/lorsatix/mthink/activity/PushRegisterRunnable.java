package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.ChannelHolder;

class PushRegisterRunnable implements Runnable {
    final LeaveRoomCallback owner;

    PushRegisterRunnable(LeaveRoomCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Registers the app's channel id with the ChannelHolder for the application context.
        ChannelHolder.getInstance(owner.owner.activity.app.appContext).register(owner.owner.activity.app.channelId);
    }
}
