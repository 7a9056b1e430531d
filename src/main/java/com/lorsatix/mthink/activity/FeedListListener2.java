/*
 * Calendar listener for the main activity. Picking an event opens that feed's detail, and a date
 * change starts feed composition at the chosen time; onFragmentReady does nothing.
 */
package com.lorsatix.mthink.activity;

class FeedListListener2 implements CalendarFragment.CalendarFragmentListener {
    final TTTalkMainActivity activity;

    FeedListListener2(TTTalkMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentReady(CalendarFragment calendarFragment) {
    }

    @Override
    public void onEventSelected(CalendarFragment frag, CalendarFragment.EventEntry entry) {
        FeedDetailActivity.start(this.activity, 0, entry.feedId);
    }

    @Override
    public void onDateChanged(CalendarFragment frage, String group, long timeInMs) {
        FeedComposeActivity.startWithCalendar(this.activity, timeInMs);
    }
}
