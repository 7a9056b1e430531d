/*
 * Applies a drag-and-drop reorder in the extend-menu list by moving the dragged item from its old
 * adapter position to the new one.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.sortlist.DragSortListView;

class ExtendMenuDragListener implements DragSortListView.DropListener {
    final ExtendMenuListFragment owner;
    ExtendMenuDragListener(ExtendMenuListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void drop(int from, int to) {
        // Drops made outside edit mode are ignored, so the order changes only while editing.
        if (!owner.editing) {
            return;
        }
        if (from != to) {
            TTTalkContent.ExtendMenu extendMenu = (TTTalkContent.ExtendMenu) owner.adapter.getItem(from);
            if (extendMenu != null) {
                // The item is removed and then inserted at the target index of the shortened list.
                owner.adapter.remove(extendMenu);
                owner.adapter.insert(extendMenu, to);
            }
        }
    }
}
