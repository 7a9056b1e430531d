package com.lorsatix.mthink.activity;

/**
 * When run, pops the top screen of the activity's channel view. The activity is held until then.
 */
class ChannelRunnable implements Runnable {
    final ChannelActivity activity;

    ChannelRunnable(ChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.channelView.popWithAnimation();
    }
}
