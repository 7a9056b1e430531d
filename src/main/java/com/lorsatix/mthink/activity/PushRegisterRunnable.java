package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ChannelHolder;

class PushRegisterRunnable implements Runnable {
    final LeaveRoomCallback owner;

    PushRegisterRunnable(LeaveRoomCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs a data sync through the ChannelHolder of the application context.
        ChannelHolder.getInstance(TTTalkApplication.appContext).setPushEnabled(false);
    }
}
