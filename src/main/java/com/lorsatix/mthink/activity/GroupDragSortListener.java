package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.sortlist.DragSortListView;

class GroupDragSortListener implements DragSortListView.DragSortListener {
    final com.lorsatix.mthink.activity.GroupListViewFactory owner;

    GroupDragSortListener(com.lorsatix.mthink.activity.GroupListViewFactory factory) {
        this.owner = factory;
    }

    @Override // com.lorsatix.mthink.ui.view.sortlist.DragSortListView.DragSortListener
    public void onDragMove(int from, int to) {
        // Moves are ignored unless sorting is enabled, and when the item lands where it started.
        if (this.owner.sortEnabled) {
            if (from != to) {
                TTTalkContent.GroupSummary summary = (TTTalkContent.GroupSummary) this.owner.adapter.getItem(from);
                if (summary != null) {
                    // Removes, then inserts at to. For example, moving from 1 to 3 in [A,B,C,D]
                    // gives [A,C,D,B]. sortListener gets the same from and to.
                    this.owner.adapter.remove(summary);
                    this.owner.adapter.insert(summary, to);
                    this.owner.sortListener.moveItem(from, to);
                }
            }
        }
    }
}
