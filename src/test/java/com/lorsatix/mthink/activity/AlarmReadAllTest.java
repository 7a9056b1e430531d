/*
 * Runs a signed-in main screen under Robolectric against an in-process backend. The backend is
 * first seeded with one feed and two comments on it that become alarms for the user. The test then
 * opens the notification tab and polls until both rows show their text. It confirms the title
 * menu's first item, then its second, and checks the flags on the alarm list fetched from the
 * backend before either action. The server is stopped in finally, so a failed step does not leave
 * it running.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;


import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;

/** mina's notification tab shows the alarms the backend keeps for her; read-all and delete-all act on them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReadAllTest {

    /** Opens the title bar's menu on the notification tab and taps its item at row, then confirms. */
    private static void pickAndConfirm(TTTalkMainActivity main, int row, int question) {
        // The popup is looked up only after the click, because getLatestPopupWindow returns the
        // window most recently shown.
        main.findViewById(R.id.title_more_button).performClick();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_view);
        // row serves as both position and id, and no view is passed.
        items.performItemClick(null, row, row);
        String text = main.getString(question);
        // waitFor keeps polling until a shown dialog's text contains the question; its first
        // button confirms.
        waitFor(() -> shownDialog(d -> containsText(d, text))).findViewById(R.id.dialog_button1).performClick();
    }

    /**
     * Returns true only when the list is non-empty and every alarm's field is the string "1"; for
     * example readYn values "1" and "0" give false.
     */
    private static boolean allMarked(List<JSONObject> alarms, String field) {
        for (JSONObject alarm : alarms) {
            if (!alarm.optString(field).equals("1")) return false;
        }
        // An empty list gives false, so a wait on zero alarms never passes.
        return !alarms.isEmpty();
    }

    @Test
    public void theTabShowsTheAlarmsAndReadAllThenDeleteAllActOnThem() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            TestHosts.startFirebase();
            Intent next = TestHosts.signIn("mina", "mina-pass1");

            // joon comments twice on mina's feed after she signed in: two alarms for her
            Thread.sleep(2);
            JSONObject mina = server.getStore().findUserByAccount("mina");
            JSONObject joon = server.getStore().findUserByAccount("joon");
            // The result's feedId is what the comments below attach to.
            String feedId = server.getFeeds().addFeed(mina, 0, "", "ward rounds", Collections.singletonList("CH01"))
                    .getString("feedId");
            // Each pass adds a comment by joon and records it as an alarm for mina's userId.
            for (String text : new String[] {"I will be there", "Running late"})
                server.getAlarms().add(mina.getString("userId"), joon, 30, server.getFeeds().addComment(joon, feedId, text, null));

            TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class, next).setup().get();
            // Translates tab 2 into its pager position before the tab view is clicked.
            int tab = main.getTabPosition(2);
            main.tabLayout.getTabView(tab).performClick();
            NotificationFragment page = (NotificationFragment) main.pagerAdapter.getItem(tab);
            // The waitFor lambdas return null to keep polling and true to stop.
            waitFor(() -> page.notifications.size() == 2 ? true : null);
            // each row shows its comment's text
            waitFor(() -> page.recyclerView.getChildCount() == 2 ? true : null);
            // A set makes the check independent of row order.
            Set<String> shown = new HashSet<String>();
            for (int row = 0; row < 2; row++)
                shown.add(((TextView) page.recyclerView.getChildAt(row).findViewById(R.id.content_text)).getText().toString());
            assertEquals(new HashSet<String>(Arrays.asList("I will be there", "Running late")), shown);

            // Fetched once here; the later waits re-read the flags on these same objects.
            List<JSONObject> kept = server.getAlarms().getAlarms(mina.getString("userId"));
            pickAndConfirm(main, 0, R.string.notice_read_all_question);
            waitFor(() -> allMarked(kept, "readYn") ? true : null);

            // Row 1 of the same menu is delete-all; the wait ends only once the tab's list has
            // emptied.
            pickAndConfirm(main, 1, R.string.notice_delete_all_question);
            waitFor(() -> page.notifications.isEmpty() ? true : null);
            assertEquals(true, allMarked(kept, "delYn"));
        } finally {
            server.stop();
        }
    }
}
