/*
 * Connects the feed detail fragment to its host activity. An empty feed closes the screen through
 * back handling, a hashtag menu pushes a comment editor for that group and tag, and a hashtag
 * click opens the hashtag feed screen.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;

class FeedDetailListener implements FeedDetailFragment.FeedDetailListener {
    final FeedDetailActivity activity;

    FeedDetailListener(FeedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFeedDetailEmpty(FeedDetailFragment detailFragment) {
        activity.onBackPressed();
    }

    @Override
    public void onHashTagMenu(FeedDetailFragment detailFragment, String selectedHashTag) {
        CommentEditFragment editFragment = CommentEditFragment.newInstance(detailFragment.getGroupId(), selectedHashTag);
        // The editor's listener is built from this listener and the detail fragment that opened
        // it.
        editFragment.setListener(new BackPressCallback(this, detailFragment));
        // The editor slides in from the bottom while the current screen holds still.
        activity.fragmentContainer.push(editFragment, R.anim.slide_from_bottom, R.anim.hold);
    }

    @Override
    public void onFeedHashTagClick(FeedDetailFragment detailFragment, String selectedHashTag) {
        FeedHashTagActivity.start(activity, selectedHashTag);
    }
}
