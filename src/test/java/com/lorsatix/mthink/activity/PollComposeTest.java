/*
 * Drives the poll compose flow end to end under Robolectric, against a local backend started for
 * this test. After signing in as mina, the test opens the poll list, follows its write button to
 * the compose screen, and picks a recipient from the search list. It then builds one choice
 * question with three options and sets the end and start days through date picker dialogs. Sending
 * without a title must bring up the empty-value dialog and keep the screen open. With a title, the
 * poll must top both the open list and a freshly opened one. Each step acts on views and dialogs
 * left by the step before, so the order matters.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.ItemPollComposeObjective;
import com.lorsatix.mthink.ui.view.ItemPollComposeOptChoice;
import com.lorsatix.mthink.ui.view.material.app.DialogDatePicker;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PollComposeTest {

    @Test
    public void pollWithThreeChoicesIsPostedAndListedButNotWithoutTitle() throws Exception {
        // The backend is stopped in the finally block, so a failing assertion still frees it for
        // the next test.
        BackendServer server = TestHosts.startBackend();
        try {
            TTTalkMainSplash splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
            splash.findViewById(R.id.btn_agree).performClick();
            // The agree button brings up the login dialog, found as the latest dialog once it
            // shows; the splash then starting its next activity marks the sign-in as done.
            TestHosts.submitLogin(waitFor(ShadowDialog::getLatestDialog), "mina", "mina-pass1");
            waitFor(() -> shadowOf(splash).peekNextStartedActivity());
            // Waits for joon's record, U1002, to reach the local store before the recipient step
            // types his name.
            waitFor(() -> TTTalkContent.ChannelStore.getInstance().findUser("U1002"));

            // the write button of the poll list opens the compose screen
            PollActivity list = openList();
            list.findViewById(R.id.write_poll_button).performClick();
            // The intent the write button started is taken from the list's shadow and replayed to
            // build the compose screen.
            Intent next = shadowOf(list).getNextStartedActivity();
            PollComposeActivity compose = Robolectric.buildActivity(PollComposeActivity.class, next).setup().get();

            // joon is picked from the search list as his name is typed
            compose.recipientField.getInputText().setText("Joon");
            // The search list fills after typing; the supplier answers null, so the wait goes on,
            // until the list is visible with at least one row.
            waitFor(() -> compose.isListVisible() && compose.listSearch.getCount() > 0 ? true : null);
            // Clicks row 0 as the list itself would, passing a view built by the adapter for that
            // position; exactly one recipient must result.
            compose.listSearch.performItemClick(compose.recipientAdapter.getView(0, null, compose.listSearch), 0, 0);
            assertEquals(1, compose.recipientField.getRecipients().length);

            // a choice question: two choices come with it, the footer adds the third
            ((android.widget.EditText) compose.findViewById(R.id.poll_header_edt_discription)).setText("Where?");
            compose.findViewById(R.id.layout_add_question).performClick();
            // Item 0 of the add-question popup picks the question type; the new question becomes
            // child 0 of the content layout.
            menu().performItemClick(null, 0, 0);
            ItemPollComposeObjective question = (ItemPollComposeObjective) compose.contentLayout.getChildAt(0);
            question.sectionText.setText("Place");
            question.addFooter.performClick();
            String[] choices = {"Noodles", "Rice", "Soup"};
            assertEquals(3, question.optionLayout.getChildCount());
            // Fills the three option rows in order with Noodles, Rice and Soup.
            for (int i = 0; i < 3; i++)
                ((ItemPollComposeOptChoice) question.optionLayout.getChildAt(i)).contentEdit.setText(choices[i]);

            // an end moved two days on keeps its day when its picker is opened and confirmed again
            compose.endDateText.performClick();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, 2);
            // Arguments go in day, month, year order, with the month as Calendar's zero-based
            // value.
            datePicker().date(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH), day.get(Calendar.YEAR));
            datePicker().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
            // Reopening the picker and confirming it untouched must leave endTimeMillis equal to
            // the value captured here.
            long end = compose.endTimeMillis;
            compose.endDateText.performClick();
            datePicker().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
            assertEquals(end, compose.endTimeMillis);

            // a start picked after that end closes its picker and shows its day
            compose.startDateText.performClick();
            // day is now three days ahead, one past the end chosen above (two days ahead).
            day.add(Calendar.DAY_OF_MONTH, 1);
            // The picker is kept in a variable so its closing can be checked after the click.
            DialogDatePicker start = datePicker();
            start.date(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH), day.get(Calendar.YEAR));
            start.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
            // The expected text comes from TaskExecutor.formatDate for the same day, with the
            // compose screen as context.
            assertEquals(TaskExecutor.formatDate(compose, day.getTime()), compose.startDateText.getText().toString());
            // The supplier answers null while the picker is still showing.
            waitFor(() -> start.isShowing() ? null : true);

            // with no title, send is refused with the empty-value message
            ShadowDialog.reset();
            send(compose);
            // Looks for a shown dialog whose text holds the poll_compose_empty_value string.
            Dialog refused = waitFor(() -> TestHosts.shownDialog(d -> TestHosts.containsText(d,
                    compose.getString(R.string.poll_compose_empty_value))));
            refused.dismiss();
            assertFalse(compose.isFinishing());

            // with a title it is posted, the screen closes and the open list shows it at the top
            compose.titleEdit.setText("Lunch");
            send(compose);
            waitFor(() -> compose.isFinishing() ? true : null);
            // list is the PollActivity opened at the start and still alive; its top fragment is
            // the poll list that must receive the new poll.
            PollListFragment shown = (PollListFragment) list.fragmentHolder.peek();
            // The new poll must sit at index 0 with the title Lunch.
            waitFor(() -> !shown.polls.isEmpty() && "Lunch".equals(shown.polls.get(0).pollTitle) ? true : null);

            // a list opened afresh gets it from the server
            PollListFragment fresh = (PollListFragment) openList().fragmentHolder.peek();
            TTTalkContent.Poll listed = waitFor(() -> fresh.polls.isEmpty() ? null : fresh.polls.get(0));
            assertEquals("Lunch", listed.pollTitle);
        } finally {
            server.stop();
        }
    }

    private static PollActivity openList() {
        // Builds and sets up a fresh PollActivity with tttalk_fragment_id 29; callers cast its top
        // fragment to PollListFragment.
        Intent intent = new Intent(TTTalkApplication.appContext, PollActivity.class).putExtra("tttalk_fragment_id", 29);
        return Robolectric.buildActivity(PollActivity.class, intent).setup().get();
    }

    /** The send item of the title bar's menu. */
    private static void send(PollComposeActivity compose) {
        // Opens the title bar's popup, then clicks the row at position 1 with id 1.
        compose.findViewById(R.id.title_right_button).performClick();
        menu().performItemClick(null, 1, 1);
    }

    private static DialogDatePicker datePicker() {
        // Polls until the latest dialog is a DialogDatePicker, so a picker opened by a click is
        // found once it shows.
        return (DialogDatePicker) waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogDatePicker ? ShadowDialog.getLatestDialog() : null);
    }

    private static ListView menu() {
        // The popup's ListView is looked up under the latest popup window the application
        // recorded; both the add-question menu and the title-bar menu are reached this way.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
    }
}
