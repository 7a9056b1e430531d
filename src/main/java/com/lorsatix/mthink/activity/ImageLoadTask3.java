package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.net.ServerApi;

/**
 * Loads the posted feed item into the room action panel, sized by the activity's panel height.
 */
class ImageLoadTask3 implements Runnable {
    final ServerApi.FeedPost result;
    final ComposeHost owner;

    ImageLoadTask3(ComposeHost owner, ServerApi.FeedPost result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.activity.chatRoomAction.load(TTTalkApplication.appContext, owner.activity.panelHeight, result);
    }
}
