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

/**
 * Parses the calendar feed response, then rebuilds the owning fragment's week calendar range, day
 * sections and agenda list.
 */
class LoadCalendarTask implements ResponseParser {
    final CalendarFragment owner;

    LoadCalendarTask(final CalendarFragment owner) {
        this.owner = owner;
    }

    /**
     * The parser is always returned, even on error. Parsed feeds are merged with stored state and
     * saved only when parsing had no error.
     */
    @Override
    public ResponseBase parseJson(int requestCode, JsonReader reader) {
        FeedPostParser tempParser = new FeedPostParser();
        tempParser.parse(reader);
        if(!tempParser.isFailed()) {
            ArrayList<TTTalkContent.ChatMember> feeds = tempParser.getFeeds();
            for(TTTalkContent.ChatMember feed : feeds) {
                // Feeds with storeState 2 keep their state. Any other feed becomes 1 and takes the
                // stored id when a matching channel and feed is found, else 0.
                if(feed.storeState != 2) {
                    TTTalkContent feedPost = owner.store.findFeed(feed.channelId, feed.feedId);
                    if(feedPost != null) {
                        // Only a matched feed gets a stored id; an unmatched one keeps whatever id
                        // the parser set.
                        feed.id = feedPost.id;
                        feed.storeState = 1;
                    } else {
                        feed.storeState = 0;
                    }
                }
            }
            owner.store.saveFeeds(feeds);
        }
        return tempParser;
    }

    /**
     * Builds the range, day sections and agenda on every successful load, whatever the response
     * holds.
     */
    @Override
    public void onSuccess(int requestCode, ResponseBase response) {
        owner.isRefreshing = true;

        // today is derived here only on the first load. It is reassigned further down on every
        // load.
        if (owner.today == null) {
            Date today = new Date();
            owner.calendarHelper.selectDay(today);
            owner.calendarHelper.add(1, 1 /*offset*/);
            owner.calendarHelper.set(5, 1);
            owner.calendarHelper.set(5,
                    owner.calendarHelper.getActualMaximum(5));
            owner.calendarHelper.selectDay(today);

            owner.today = owner.calendarHelper.getFormatter();
        }

        // This uses daysByStart as left by the previous load, because the map is refilled only
        // below. On the first load there may be no entry, so no selection is made.
        final long todayMillis = TTTalkContent.toLong(owner.today.getTime());
        CalendarFragment.DayEntry dayTodayEntry = owner.daysByStart.get(todayMillis);
        owner.calendarView.refresh();
        if(dayTodayEntry != null) {
            owner.loadPending = true;
            owner.listView.setSelection(dayTodayEntry.firstPosition);
        }

        // week calendar
        Date today = new Date();
        // The return value is not used.
        owner.calendarHelper.getFirstDayOfWeek();

        owner.calendarHelper.selectDay(today);
        owner.calendarHelper.add(1, 1 /*offset*/);
        owner.calendarHelper.set(5, 1);
        owner.calendarHelper.set(5,
                owner.calendarHelper.getActualMaximum(5));

        // difference is read after the month steps above, and is set back at the rangeEnd step
        // below.
        int difference = owner.calendarHelper.shiftWeeks(5);
        owner.calendarHelper.selectDay(today);
        owner.today = owner.calendarHelper.getFormatter();

        // Each bound starts by reselecting today, because every step mutates calendarHelper.
        owner.calendarHelper.selectDay(owner.today);
        owner.calendarHelper.set(5, difference);
        owner.calendarHelper.add(1, 1);
        owner.rangeEnd = owner.calendarHelper.getFormatter();

        owner.calendarHelper.selectDay(owner.today);
        owner.calendarHelper.set(5, 1);
        owner.calendarHelper.add(2, -11);
        owner.rangeStart = owner.calendarHelper.getFormatter();

        owner.calendarRange = new CalendarManager(owner.today, CalendarManager.Mode.WEEK,
                owner.rangeStart, owner.rangeEnd);
        owner.calendarView.setManager(owner.calendarRange);

        // one entry per day of the range
        owner.days.clear();
        // date starts at 0, so the loop runs at least once when rangeEnd is after the epoch. The
        // last entry added is the first one whose time reaches rangeEnd, so it is included.
        long date = 0;
        Locale locale = Locale.getDefault();
        int index = 0;

        owner.calendarHelper.selectDay(owner.rangeStart);
        while (owner.rangeEnd.getTime() > date) {
            date = owner.calendarHelper.getTitle();
            String title = owner.calendarHelper.getDisplayName(7, 1, locale);

            long dayMillis = TTTalkContent.toLong(date);
            CalendarFragment.DayEntry day = new CalendarFragment.DayEntry(index,
                    date, dayMillis, owner.calendarHelper.shiftWeeks(5), title);

            owner.days.add(day);
            // The map is keyed by day start and is not cleared here, so keys from earlier loads
            // remain alongside the new ones.
            owner.daysByStart.put(dayMillis, day);
            owner.calendarHelper.add(5, 1);
            ++index;
        }

        // load agenda
        ArrayList<TTTalkContent.ChatMember> events = owner.store.loadCalendarFeeds(owner.groupId);
        if (AppLog.fileLogEnabled) {
            AppLog.debug("CalendarFragment", "LoadCalendarTask - load feeds="+events.size());
        }

        for(TTTalkContent.ChatMember event : events) {
            if(event.eventStart > 0) {
                AppLog.debug("CalendarFragment", "LoadCalendarTask - feed event.mEventStart = "+ event.eventStart + ", event.mEventEnd="+ event.eventEnd + ", event.mSumupText="+event.sumupText+", event.mId="+event.id);
            }
        }

        for(CalendarFragment.DayEntry section : owner.days) {
            for(TTTalkContent.ChatMember event : events) {
                // The bounds are inclusive, so an event spanning several days is added to every
                // day it covers.
                if((event.eventFirstDay <= section.dayStart) && (section.dayStart <= event.eventLastDay)) {
                	section.addItem(new CalendarFragment.EventEntry(owner.calendarHelper, section.index,
                            section.dayStart, event.feedId, event.eventLabel, event.sumupText,
                            event.eventExtra, event.eventStart, event.eventEnd));
                    AppLog.debug("CalendarFragment","LoadCalendarTask - section.addEvents sumupText= " + event.sumupText + "event.mEventEnd=" + event.eventEnd);
                }
            }
        }

        owner.listView.setLoadState(owner.loadState);

        // show calendar
        owner.calendarView.refresh();

        // days without events get a placeholder
        owner.agendaItems.clear();
        for(CalendarFragment.DayEntry section : owner.days) {
            // firstPosition is the section's first index in agendaItems, and setSelection scrolls
            // by it. An empty day gets one placeholder so every day keeps a row.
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

        // dayEntry is used without a null check, so today's day start must be a key in
        // daysByStart.
        CalendarFragment.DayEntry dayEntry = owner.daysByStart.get(TTTalkContent.toLong(owner.today.getTime()));
        owner.listView.setSelection(dayEntry.firstPosition);
    }

    /**
     * Errors are ignored; the calendar and agenda stay as they were.
     */
    @Override
    public void onError(int requestCode, int errorCode, ErrorResponse response) {

    }
}
