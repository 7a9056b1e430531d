/*
 * Shows or hides the poll list's write button by scroll direction, but only while the
 * end-of-category text is visible. It compares the first fully visible position and the first
 * child's top offset with the values saved from the previous call.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ScrollDirectionListener extends RecyclerView.OnScrollListener
{
    final PollListFragment owner;
    private int lastItemCount = 0;
    private int lastTop = 0;
    private boolean hasScrolled =false;

    ScrollDirectionListener(PollListFragment fragment)	{ owner = fragment; }

    @Override
    public void onScrolled(RecyclerView view, int top, int dy)
    {
        owner.refreshLayout.requestLayout();

        if(owner.endCategoryText.getVisibility() == View.VISIBLE) {
            int currentItemCount = owner.layoutManager.findFirstCompletelyVisibleItemPosition();
            View childView = owner.layoutManager.getChildAt(0);
            int currentTop = 0;
            if (childView != null) {
                currentTop = childView.getTop();
            }

            boolean scrolledDown, needsScroll;
            // When the first item is unchanged, direction comes from the top offset and moves of
            // one pixel or less are ignored, so a top of 40 followed by 38 counts as scrolling
            // down. When the first item changes, direction is decided by position alone.
            if (lastItemCount == currentItemCount) {
                scrolledDown = currentTop < lastTop;
                needsScroll = Math.abs(lastTop - currentTop) > 1;
            } else {
                scrolledDown = currentItemCount > lastItemCount;
                needsScroll = true;
            }

            // The first call only records a baseline, because hasScrolled stays false until the
            // end of that call.
            if (needsScroll && hasScrolled) {
                owner.animateWriteButton(scrolledDown);
            }

            lastItemCount = currentItemCount;
            lastTop = currentTop;
            hasScrolled = true;
        }
    }
}
