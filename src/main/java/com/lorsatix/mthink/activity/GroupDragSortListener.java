/*
 * Reorders GroupListFragment's adapter when a dragged group is dropped, and acts only while the
 * fragment is in sort mode.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.sortlist.DragSortListView;

class GroupDragSortListener implements DragSortListView.DropListener {
    final GroupListFragment owner;

    GroupDragSortListener(GroupListFragment fragment) {
        this.owner = fragment;
    }

    @Override // com.lorsatix.mthink.ui.view.sortlist.DragSortListView.DropListener
    public void drop(int from, int to) {
        // Drops outside sort mode are ignored, and a drop on the starting position changes
        // nothing.
        if (this.owner.sortMode) {
            if (from != to) {
                TTTalkContent.GroupSummary summary = (TTTalkContent.GroupSummary) this.owner.adapter.getItem(from);
                // A null item at from is skipped, leaving the list unchanged.
                if (summary != null) {
                    // Removes, then inserts at to. For example, moving from 1 to 3 in [A,B,C,D]
                    // gives [A,C,D,B].
                    this.owner.adapter.remove(summary);
                    this.owner.adapter.insert(summary, to);
                }
            }
        }
    }
}
