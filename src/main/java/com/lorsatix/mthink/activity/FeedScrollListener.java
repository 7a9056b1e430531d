package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

class FeedScrollListener extends RecyclerView.OnScrollListener {
    final GroupMakeFragment feedFragment;

    FeedScrollListener(GroupMakeFragment feedFragment) {
        this.feedFragment = feedFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        // State 0 is idle. Both dragging and settling pass here, so one gesture can call
        // closeInputIfOpen more than once.
        if (state != 0) {
            feedFragment.closeInputIfOpen();
            if (feedFragment.expanded) {
                feedFragment.setAllExpanded(false);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
