/*
 * Defers adding a place view to the compose activity: the runnable keeps the activity and the
 * place, and run() passes that place to addPlaceView.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

class AttachPlaceRunnable implements Runnable {

    final FeedComposeActivity activity;
    final TTTalkContent.FeedAttachPlace place;

    AttachPlaceRunnable(FeedComposeActivity _activity, TTTalkContent.FeedAttachPlace _place) {
        activity = _activity;
        place = _place;
    }

    @Override
    public void run() {
        activity.addPlaceView(place);
    }
}
