/*
 * Closes the member list's input as soon as the list starts to move; state 0 is the idle state, so
 * any other state counts as scrolling.
 */
package com.lorsatix.mthink.activity;

import android.widget.AbsListView;

class ListScrollStateListener implements AbsListView.OnScrollListener {
   final MemberListFragment host;

   ListScrollStateListener(MemberListFragment h) {
      host = h;
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      if(scrollState != 0) {
         host.closeInputIfOpen();
      }
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
}
