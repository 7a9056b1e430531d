package com.lorsatix.mthink.activity;

/**
 * The calendar of a group in GroupActivity: back leaves it, tapping an event opens its feed in
 * the group, and choosing a date starts a new feed for the group at that time.
 */
class FeedDetailListener2 implements CalendarFragment.CalendarFragmentListener {
    final GroupEventListener owner;

    FeedDetailListener2(GroupEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFragmentReady(CalendarFragment calendarFragment) {
        owner.activity.onBackPressed();
    }

    @Override
    public void onEventSelected(CalendarFragment calendarFragment, CalendarFragment.EventEntry entry) {
        FeedDetailActivity.startInGroup(owner.activity, calendarFragment.groupId, 0, entry.feedId);
    }

    @Override
    public void onDateChanged(CalendarFragment calendarFragment, String group, long timeInMs) {
        FeedComposeActivity.startWithGroupAndCalendar(owner.activity, group, timeInMs);
    }
}
