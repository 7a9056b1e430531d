package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

import java.util.Date;

/**
 * Click handler for a CalendarFragment's title left button and write button. It forwards each
 * click to the fragment's listener when one is set and ignores clicks from any other view.
 */
class TitleClickListener implements View.OnClickListener
{
   final CalendarFragment owner;

   TitleClickListener(CalendarFragment fragment)
   {
      owner = fragment;
   }

   @Override
   public void onClick(View view)
   {
      switch ( view.getId() )
      {
         case R.id.title_left_button:
         {
            // With no listener set, the click is ignored.
            if ( owner.listener != null )
            {
               owner.listener.onFragmentReady(owner);
            }
         }
            break;
         case R.id.write_feed_button:
         {
            // Writing needs a selected date. When none is chosen the click does nothing; otherwise
            // the date is passed with the group id as epoch milliseconds.
            Date writeDate = owner.calendarView.getSelectedDate();

            if ( owner.listener != null && writeDate != null )
            {
               owner.listener.onDateChanged(owner, owner.groupId, writeDate.getTime());
            }
         }
            break;
         default:
            break;
      }
   }
}
