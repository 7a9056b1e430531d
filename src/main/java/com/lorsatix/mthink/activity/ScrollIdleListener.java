/*
 * Scroll listener that hides the search screen's keyboard through the owner's activity as soon as
 * the list leaves the idle state.
 */
package com.lorsatix.mthink.activity;

import android.widget.AbsListView;

class ScrollIdleListener implements AbsListView.OnScrollListener
{
   final SearchCalendarFragment owner;

   ScrollIdleListener(SearchCalendarFragment fragment)
   {
      owner = fragment;
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
   {
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState)
   {
      // 0 is SCROLL_STATE_IDLE, so both touch scrolling and flinging trigger the call.
      if ( scrollState != 0 )
      {
         owner.activity.hideKeyboardOnce();
      }
   }
}
