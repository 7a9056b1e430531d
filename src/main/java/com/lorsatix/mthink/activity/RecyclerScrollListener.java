package com.lorsatix.mthink.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * On scroll, hides the new-comment button at the bottom. The top slide is enabled only when
 * findFirstVisibleItemPosition() returns 0.
 */
class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    final FeedDetailFragment owner;
    RecyclerScrollListener(FeedDetailFragment fragment) {
        owner = fragment;
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
        super.onScrolled(recyclerView, deltaX, deltaY);
        if (owner.adapter.isAtBottom()) {
            owner.newCommentArrivedButton.setVisibility(View.GONE);
        }

        // 최상단 슬라이드 - enable/disable
        if (owner.draggerView != null) {
            int firstPos = owner.layoutManager.findFirstVisibleItemPosition();

            // For example, a first visible position of 0 enables the slide and 3 disables it.
            owner.draggerView.setSlideEnabled(firstPos == 0);
        }
    }
}
