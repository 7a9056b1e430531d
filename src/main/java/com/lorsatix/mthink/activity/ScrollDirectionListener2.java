/*
 * Scroll listener for a CalendarFragment. It works out whether the list is moving down or up and
 * asks the fragment to animate its floating write button to match, but only while that button is
 * visible.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AbsListView;

class ScrollDirectionListener2 implements AbsListView.OnScrollListener
{
   /**
    * First visible index and its top offset in pixels, as seen by the previous onScroll call.
    */
   private int lastFirstVisible;
   private int lastTop;
   /**
    * Stays false until the first handled callback, so the initial layout report never triggers an
    * animation.
    */
   private boolean hasScrolled;
   
   final CalendarFragment owner;

   ScrollDirectionListener2(CalendarFragment fragment)
   {
       this.owner = fragment;
      lastFirstVisible = 0;
      lastTop = 0;
      hasScrolled = false;
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
   {
      if ( owner.writeFeedButton.getVisibility() == View.VISIBLE )
      {
         boolean isScrollChanged = false;
         boolean isScrollingDown;

         final View curView = view.getChildAt(0);
         int newTop = curView != null ? curView.getTop() : 0;

         // With the same first item, direction comes from its top offset. For example, a top going
         // from 0 to -40 means the content moved up, which counts as scrolling down.
         if ( lastFirstVisible == firstVisibleItem )
         {
            isScrollingDown = newTop < lastTop;

            // ignore jitter of a single pixel
            if ( Math.abs(lastTop - newTop) > 1 )
            {
                isScrollChanged = true;
            }
         }
         else
         {
            // When the first item changed, a larger index means scrolling down, and the call
            // always counts as a change.
            isScrollingDown = firstVisibleItem > lastFirstVisible;
            isScrollChanged = true;
         }
         
         // No animation runs while the fragment has a load pending.
         if ( isScrollChanged && hasScrolled && !owner.loadPending )
         {
             owner.animateFloatingButton(isScrollingDown);
         }

         // The saved position is updated even when no animation ran, so the next call compares
         // against the latest offsets.
         lastFirstVisible = firstVisibleItem;
         lastTop = newTop;
         hasScrolled = true;
      }
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState)
   {
   }
}
