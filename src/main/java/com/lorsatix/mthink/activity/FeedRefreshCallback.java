/*
 * Handles the feed refresh response for a CalendarFragment, then rebuilds its calendar and agenda.
 * parseJson merges the parsed feeds into the owner's store, matching each against stored rows, and
 * returns the parser as the response. onSuccess holds the lock on owner.days while it works out
 * today and a date range. It then creates one DayEntry per day in that range, files stored event
 * feeds under every day they span, and flattens the days into the agenda list rows. Along the way
 * it reads and writes many owner fields, including days, daysByStart, today, rangeStart, rangeEnd
 * and agendaItems.
 */
package com.lorsatix.mthink.activity;

import android.util.JsonReader;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ResponseParser;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedPostParser;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.calendar.model.CalendarManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

class FeedRefreshCallback implements ResponseParser {
    final CalendarFragment owner;

    FeedRefreshCallback(final CalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public ResponseBase parseJson(int requestCode, JsonReader reader) {
        FeedPostParser tempParser = new FeedPostParser();
        tempParser.parse(reader);
        // On a failed parse the store is left untouched, yet the parser is still returned as the
        // response.
        if(!tempParser.isFailed()) {
            ArrayList<TTTalkContent.Feed> feeds = tempParser.getFeeds();
            for(TTTalkContent.Feed feed : feeds) {
                // Feeds with syncState 2 keep their state. Any other feed becomes 1 and takes the
                // stored id when a matching channel and feed is found, else 0.
                if(feed.syncState != 2) {
                    TTTalkContent feedPost = owner.store.getFeed(feed.feedType, feed.feedId);
                    if(feedPost != null) {
                        feed.rowId = feedPost.rowId;
                        feed.syncState = 1;
                    } else {
                        feed.syncState = 0;
                    }
                }
            }
            // The whole list is applied in one call, after every feed has had its rowId and
            // syncState settled.
            owner.store.applyFeeds(feeds);
        }
        return tempParser;
    }

    @Override
    public void onSuccess(int requestCode, ResponseBase response) {
        // The full rebuild runs under the lock on owner.days, so code that also synchronizes on
        // that list never sees it half cleared or half filled.
        synchronized (owner.days) {
            // today is computed only when not yet set, and the helper is set back to the current
            // date before getTime is read.
            if (owner.today == null) {
                Date today = new Date();
                owner.calendarHelper.setDate(today);
                owner.calendarHelper.add(1, 1 /*offset*/);
                owner.calendarHelper.set(5, 1);
                owner.calendarHelper.set(5,
                        owner.calendarHelper.getActualMaximum(5));
                owner.calendarHelper.setDate(today);

                owner.today = owner.calendarHelper.getTime();
            }

            final long todayMillis = TTTalkContent.toLong(owner.today.getTime());
            // This lookup uses daysByStart as filled by an earlier run, if any; when today's entry
            // is found, loadPending is set and the list jumps to that day's first row.
            CalendarFragment.DayEntry dayTodayEntry = owner.daysByStart.get(todayMillis);
            owner.calendarView.populateLayout();
            if(dayTodayEntry != null) {
                owner.loadPending = true;
                owner.listView.setSelection(dayTodayEntry.firstPosition);
            }

            // week calendar
            Date today = new Date();
            owner.calendarHelper.getFirstDayOfWeek();

            owner.calendarHelper.setDate(today);
            owner.calendarHelper.add(1, 1 /*offset*/);
            owner.calendarHelper.set(5, 1);
            owner.calendarHelper.set(5,
                    owner.calendarHelper.getActualMaximum(5));

            // Field 5 was just set to its actual maximum, so difference holds that maximum, which
            // is applied to today below to form rangeEnd.
            int difference = owner.calendarHelper.get(5);
            owner.calendarHelper.setDate(today);
            owner.today = owner.calendarHelper.getTime();

            // rangeEnd is today with field 5 set to difference, then field 1 advanced by one.
            owner.calendarHelper.setDate(owner.today);
            owner.calendarHelper.set(5, difference);
            owner.calendarHelper.add(1, 1);
            owner.rangeEnd = owner.calendarHelper.getTime();

            // rangeStart is today with field 5 set to 1, then field 2 moved back by 11.
            owner.calendarHelper.setDate(owner.today);
            owner.calendarHelper.set(5, 1);
            owner.calendarHelper.add(2, -11);
            owner.rangeStart = owner.calendarHelper.getTime();

            owner.calendarRange = new CalendarManager(owner.today, CalendarManager.Mode.WEEK,
                    owner.rangeStart, owner.rangeEnd);
            owner.calendarView.setCalendarManager(owner.calendarRange);

            // one entry per day of the range
            owner.days.clear();
            // date starts at 0, so the loop body runs at least once whenever rangeEnd lies after
            // the epoch.
            long date = 0;
            Locale locale = Locale.getDefault();
            int index = 0;

            owner.calendarHelper.setDate(owner.rangeStart);
            // date holds the time of the day last added, so the loop stops only after adding the
            // first day not before rangeEnd; with rangeStart on day 1 and rangeEnd on day 3 at the
            // same time of day, days 1, 2 and 3 are all added.
            while (owner.rangeEnd.getTime() > date) {
                date = owner.calendarHelper.getTimeInMillis();
                String title = owner.calendarHelper.getDisplayName(7, 1, locale);

                long dayMillis = TTTalkContent.toLong(date);
                // index is the day's position in owner.days, starting at 0; dayMillis from
                // TTTalkContent.toLong is the key in daysByStart.
                CalendarFragment.DayEntry day = new CalendarFragment.DayEntry(index,
                        date, dayMillis, owner.calendarHelper.get(5), title);

                owner.days.add(day);
                owner.daysByStart.put(dayMillis, day);
                owner.calendarHelper.add(5, 1);
                ++index;
            }

            // load agenda
            ArrayList<TTTalkContent.Feed> events = owner.store.getEventFeeds(owner.groupId);
            if (AppLog.fileLogEnabled) {
                AppLog.debug("CalendarFragment", "LoadCalendarTask - load feeds="+events.size());
            }

            for(TTTalkContent.Feed event : events) {
                if(event.eventStart > 0) {
                    AppLog.debug("CalendarFragment", "LoadCalendarTask - feed event.mEventStart = "+ event.eventStart + ", event.mEventEnd="+ event.eventEnd + ", event.mSumupText="+event.sumupText+", event.mId="+event.rowId);
                }
            }

            for(CalendarFragment.DayEntry section : owner.days) {
                for(TTTalkContent.Feed event : events) {
                    // Both bounds are inclusive, so an event running from day 4 to day 6 is added
                    // to the sections of days 4, 5 and 6.
                    if((event.eventStartDate <= section.dayStart) && (section.dayStart <= event.eventEndDate)) {
                    	section.addItem(new CalendarFragment.EventEntry(owner.calendarHelper, section.index,
                                section.dayStart, event.feedId, event.sourceTitle, event.sumupText,
                                event.eventAllDay, event.eventStart, event.eventEnd));
                        AppLog.debug("CalendarFragment","LoadCalendarTask - section.addEvents sumupText= " + event.sumupText + "event.mEventEnd=" + event.eventEnd);
                    }
                }
            }

            // The loading footer is taken off the list once days and events are built.
            owner.listView.removeFooterView(owner.loadState);

            // show calendar
            owner.calendarView.populateLayout();

            // days without events get a placeholder
            owner.agendaItems.clear();
            for(CalendarFragment.DayEntry section : owner.days) {
                // firstPosition is the index of the day's first row in agendaItems, and an empty
                // day still gets one placeholder row; if day 0 has two events and day 1 none, they
                // start at 0 and 2 and day 2 starts at 3.
                section.firstPosition = owner.agendaItems.size();
                if(section.isEmpty()) {
                    owner.agendaItems.add(new CalendarFragment.DayPlaceholder(section.index, section.dayStart));
                } else {
                    for(CalendarFragment.AgendaItem item : section.getItems()) {
                        owner.agendaItems.add(item);
                    }
                }
            }
            owner.agendaAdapter.notifyDataSetChanged();

            // The list ends on the first row of today's entry, found by the same toLong key used
            // when the days were added.
            CalendarFragment.DayEntry dayEntry = owner.daysByStart.get(TTTalkContent.toLong(owner.today.getTime()));
            owner.listView.setSelection(dayEntry.firstPosition);
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, ErrorResponse response) {

    }
}
