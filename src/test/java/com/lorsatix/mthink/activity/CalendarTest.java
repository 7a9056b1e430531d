package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Test
    public void eventsPostedBeforeAndAfterSignInShowOnTheirDaysAndADayTapSelectsThem() throws Exception {
        BackendServer server = TestHosts.startBackend();
        // a device's app is set up for push by the platform before any screen opens
        TestHosts.startFirebase();
        try {
            // before mina signs in, joon posts an event of next month to a group she is in
            JSONObject joon = server.getStore().findUserByAccount("joon");
            String group = server.getGroups().create("U1002", "Ward 7", 0, Arrays.asList("U1001")).getString("grpId");
            long rounds = nextMonthDay(3);
            long audit = nextMonthDay(25);
            addEvent(server, joon, group, "rounds", rounds);

            // the calendar tab asks the server for the schedule
            TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class, TestHosts.signIn("mina", "mina-pass1")).setup().get();
            int tab = main.getTabPosition(3);
            main.tabLayout.getTabView(tab).performClick();
            CalendarFragment calendar = (CalendarFragment) main.pagerAdapter.getItem(tab);
            waitFor(() -> calendar.loadTask == null && !calendar.days.isEmpty() ? true : null);
            waitFor(() -> titlesOn(calendar, rounds).contains("rounds") ? true : null);
            // the tab's refresh is done, so coming back to the tab asks again
            waitFor(() -> calendar.refreshTask.getStatus() == AsyncTask.Status.FINISHED ? true : null);

            // one posted while the app runs shows on coming back to the tab
            addEvent(server, joon, group, "audit", audit);
            main.tabLayout.getTabView(tab == 0 ? 1 : 0).performClick();
            main.tabLayout.getTabView(tab).performClick();
            waitFor(() -> titlesOn(calendar, audit).contains("audit") ? true : null);
            assertEquals(Arrays.asList("rounds"), titlesOn(calendar, rounds));
            assertTrue(titlesOn(calendar, nextMonthDay(10)).isEmpty());

            // the title opens the month; the arrow goes to next month, where the event days are marked
            ViewGroup header = (ViewGroup) calendar.calendarView.getChildAt(0);
            header.getChildAt(1).performClick();
            header.getChildAt(2).performClick();
            assertTrue(dayCell(calendar, 3).isActivated());
            assertTrue(dayCell(calendar, 25).isActivated());
            assertFalse(dayCell(calendar, 10).isActivated());

            // a tap on a day selects it and brings its events into the list
            dayCell(calendar, 25).performClick();
            assertEquals(TTTalkContent.toLong(audit), TTTalkContent.toLong(calendar.calendarView.getSelectedDate().getTime()));
            waitFor(() -> containsText(calendar.listView, "audit") ? true : null);
            assertFalse(containsText(calendar.listView, "rounds"));

            // at the range's last month, and then its last week, next is off and previous on
            header.getChildAt(1).performClick();
            for (int i = 0; i < 12; i++) header.getChildAt(2).performClick();
            assertFalse(header.getChildAt(2).isEnabled());
            assertTrue(header.getChildAt(0).isEnabled());
            header.getChildAt(1).performClick();
            for (int i = 0; i < 7; i++) header.getChildAt(2).performClick();
            assertFalse(header.getChildAt(2).isEnabled());
            assertTrue(header.getChildAt(0).isEnabled());
        } finally {
            server.stop();
        }
    }

    private static View dayCell(CalendarFragment calendar, int dayOfMonth) {
        ViewGroup weeks = calendar.calendarView.getWeeksView();
        for (int w = 0; w < weeks.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                if (cell.isEnabled() && cell.getText().toString().equals(Integer.toString(dayOfMonth)))
                    return cell;
            }
        }
        throw new AssertionError("no day " + dayOfMonth);
    }

    private static List<String> titlesOn(CalendarFragment calendar, long time) {
        List<String> titles = new ArrayList<>();
        CalendarFragment.DayEntry day = calendar.daysByStart.get(TTTalkContent.toLong(time));
        for (CalendarFragment.AgendaItem item : day.getItems()) {
            titles.add(((CalendarFragment.EventEntry) item).title);
        }
        return titles;
    }

    private static long nextMonthDay(int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    private static void addEvent(BackendServer server, JSONObject user, String group, String text, long start)
            throws Exception {
        JSONObject feed = server.getFeeds().addFeed(user, 0, "", text, Arrays.asList(group));
        JSONObject event = new JSONObject();
        event.put("startDate", start);
        event.put("endDate", start + 3600000L);
        event.put("alldayYn", 0);
        server.getFeeds().putFields(feed.getString("feedId"), event, null);
    }
}
