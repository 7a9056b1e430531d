package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tracks which way the room list is scrolling so the footer can follow it.
 */
class ListScrollListener implements AbsListView.OnScrollListener
{
    private int lastFirstVisibleItem = 0;
    private int lastTop = 0;
    private boolean hasScrolled = false;
    final ChattListFragment owner;

    ListScrollListener(ChattListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // No tracking happens while the list is filtered or the new-chat button is hidden. The
        // position is not stored then, so the next event compares against an older one.
        if( owner.roomList.isFiltering() || owner.newChatButton.getVisibility() != View.VISIBLE )
            return;

        int whichTop = 0;
        boolean increased = false;
        boolean strChanged = false;

        // whichTop is still 0 here, so this reads the first visible child. Its top offset then
        // replaces whichTop, and stays 0 when there are no children.
        final View view = absListView.getChildAt(whichTop);
        if( view != null )
        {
            whichTop = view.getTop();
        }
        if( this.lastFirstVisibleItem == firstVisibleItem )
        {
            // With the same first item, the child's offset gives the direction. For example,
            // lastTop -10 and now -25 gives diff 15, increased. A 1-pixel move is ignored.
            increased = (whichTop < this.lastTop);
            int diff = this.lastTop - whichTop;
            strChanged = (Math.abs(diff) > 1);
        }
        else
        {
            // A different first item always counts as a change.
            increased = (firstVisibleItem > this.lastFirstVisibleItem);
            strChanged = true;
        }

        // The first onScroll event only records the position.
        if( strChanged && this.hasScrolled )
        {
            owner.updateFooter(increased);
        }

        this.lastFirstVisibleItem = firstVisibleItem;
        this.lastTop = whichTop;

        this.hasScrolled = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // closeInputIfOpen runs on every non-idle state, and its result is ignored.
        if( scrollState != SCROLL_STATE_IDLE )
        {
            owner.closeInputIfOpen();
        }
    }
}
