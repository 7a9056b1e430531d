/*
 * Scrolls the group member list so that a newly expanded row shows fully, then posts a
 * ScrollRestoreRunnable 300 ms later.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.util.DisplayUtils;

class ScrollToItemRunnable implements Runnable {
    final GroupMemberClickListener owner;
    final GroupMakeFragment.MemberViewHolder holder;
    final int height;
    final int offset;

    ScrollToItemRunnable(GroupMemberClickListener o, GroupMakeFragment.MemberViewHolder h, int itemHeight, int bottom) {
        this.owner = o;
        this.holder = h;
        this.height = itemHeight;
        this.offset = bottom;
    }

    @Override
    public void run() {
        // Example: a height of 200, an offset of 70 and a scrollY of 0 give a scroll of 130 plus
        // the shared padding.
        owner.owner.recyclerView.smoothScrollBy(0, holder.itemView.getScrollY() + (height - offset) + DisplayUtils.offsetPadding);
        owner.owner.recyclerView.postDelayed(new ScrollRestoreRunnable(this), 300L);
    }
}
