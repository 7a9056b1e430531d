package com.lorsatix.mthink.ui.view.sortlist;

import android.content.Context;

import com.mobeta.android.dslv.DragSortController;

/**
 * A drag-sort list made in code: rows are dragged by the view with the given handle id, from the
 * moment it is touched. Rows are not removed by a fling.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

    public DragSortListView(Context context, int dragHandleId) {
        super(context, null);
        DragSortController controller = new DragSortController(this, dragHandleId, DragSortController.ON_DOWN, DragSortController.FLING_REMOVE);
        controller.setRemoveEnabled(false);
        setFloatViewManager(controller);
        setOnTouchListener(controller);
    }
}
