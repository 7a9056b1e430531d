package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.net.ServerApi;

/**
 * Hands a new feed post to the activity's FeedPostSender, registered under the compose group id.
 */
class ImageLoadTask3 implements Runnable {
    final ServerApi.FeedPost result;
    final FeedComposeClickListener owner;

    ImageLoadTask3(FeedComposeClickListener owner, ServerApi.FeedPost result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.activity.feedPostSender.sendFeedPost(TTTalkApplication.appContext, owner.activity.groupId, result);
    }
}
