/*
 * Routes feed-detail events on the hashtag screen. An empty detail closes the screen, and a
 * hashtag tap pushes a feed list filtered by that tag with a slide animation.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;

class HashTagSelectionHandler implements FeedDetailFragment.FeedDetailListener {
    final FeedHashTagActivity activity;
    HashTagSelectionHandler(FeedHashTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFeedDetailEmpty(FeedDetailFragment owner) {
        activity.onBackPressed();
    }

    @Override
    public void onFeedHashTagClick(FeedDetailFragment owner, String hashTag) {
        FeedListFragment state = FeedListFragment.create(hashTag);
        // The new list reports to the activity's shared load listener.
        state.setListener(activity.loadListener);
        activity.fragmentContainer.push(state, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override
    public void onHashTagMenu(FeedDetailFragment owner, String hashTag) {
    }
}
