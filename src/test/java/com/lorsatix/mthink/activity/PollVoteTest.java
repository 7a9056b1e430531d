/*
 * Checks poll voting against a local backend that is started before each test and stopped after
 * it. As mina, the test creates a three-choice poll for joon through ServerApi. joon votes for
 * choice 1 over plain HTTP, with a session opened directly in the backend store. mina then votes
 * for choice 2 on the detail screen and reads the result line under each choice. Closing the poll
 * through ServerApi must set the reopened detail to the stopped text, hide its submit layout and
 * make the server refuse a further vote with HTTP 400. The call helper turns ServerApi's callback
 * into a value the test can wait for.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.submitLogin;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponsePollDetail;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.ItemPollObjective;
import com.lorsatix.mthink.ui.view.ItemPollOptChoice;

@RunWith(RobolectricTestRunner.class)
public class PollVoteTest {
    /**
     * Shared by the set-up, the tear-down and the vote helper, which needs the server's URL.
     */
    private BackendServer server;

    @Before
    public void pointAppAtBackend() throws Exception {
        server = TestHosts.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void twoVotesAreCountedAndAClosedPollTakesNoVote() throws Exception {
        // The returned splash later serves as the context for ServerApi calls.
        TTTalkMainSplash splash = signIn("mina", "mina-pass1");

        // mina asks joon a question with three choices
        long now = System.currentTimeMillis();
        JSONArray opts = new JSONArray();
        // Option numbers are strings counted from 1: length() is 0, 1 and 2 before each put, which
        // gives 1, 2 and 3.
        for (String choice : new String[]{"Noodles", "Rice", "Soup"})
            opts.put(new JSONObject().put("pollOptNo", Integer.toString(opts.length() + 1)).put("pollOptContent", choice));
        // The poll starts a second in the past and ends an hour ahead (3600000 ms), so it takes
        // votes now. Its one share, of type P, names joon (U1002), and its one item, of type CS,
        // carries the three options.
        JSONObject poll = new JSONObject().put("userId", "U1001").put("pollTitle", "Lunch").put("pollContent", "Where?")
                .put("startDatetime", now - 1000).put("endDatetime", now + 3600000).put("pollShareYn", "1")
                .put("shares", new JSONArray().put(new JSONObject().put("shareType", "P").put("userGrpId", "U1002")))
                .put("items", new JSONArray().put(new JSONObject().put("pollItemNo", "1").put("pollItemType", "CS")
                        .put("pollItemName", "Place").put("opts", opts)));
        ResponsePollDetail created = (ResponsePollDetail) call(ResponsePollDetail.class,
                cb -> ServerApi.requestPollCreate(splash, 0, poll.toString(), cb));
        // The new poll's id comes back inside the parsed ResponsePollDetail.
        String pollId = created.getPoll().pollId;

        // joon votes for the first choice from his own device
        Store.Session joon = server.getStore().signIn("U1002", "joon-device", "phone", "");
        // joon answers choice 1 of item 1 and must get HTTP 200.
        assertEquals(200, vote(joon, pollId, "1"));

        // mina picks the second choice on the detail screen and sees both votes counted
        PollDetailActivity detail = openDetail(pollId, 2);
        // objectiveOf answers null until the content layout has a first child, so this waits for
        // the loaded question.
        ItemPollObjective item = waitFor(() -> objectiveOf(detail));
        ((ItemPollOptChoice) item.optChoiceLayout.getChildAt(1)).voteCheckbox.performClick();
        // Choice 2 (child index 1) was checked just before; this submits it.
        detail.findViewById(R.id.btn_poll_submit).performClick();
        // The supplier answers null until all three choices exist and each shows its result
        // layout, then returns their three result texts.
        String[] counts = waitFor(() -> {
            ItemPollObjective result = objectiveOf(detail);
            if (result == null || result.optChoiceLayout.getChildCount() < 3) return null;
            String[] texts = new String[3];
            for (int i = 0; i < 3; i++) {
                ItemPollOptChoice choice = (ItemPollOptChoice) result.optChoiceLayout.getChildAt(i);
                if (choice.resultLayout.getVisibility() != View.VISIBLE) return null;
                texts[i] = choice.resultText.getText().toString();
            }
            return texts;
        });
        // Two votes were cast, one each for choices 1 and 2, so each gets a count of 1 and 50
        // percent of 2. The untouched third choice gets 0 and 0.
        assertEquals(detail.getString(R.string.poll_format_result_count, 1, 50), counts[0]);
        assertEquals(detail.getString(R.string.poll_format_result_count, 1, 50), counts[1]);
        assertEquals(detail.getString(R.string.poll_format_result_count, 0, 0), counts[2]);

        // once mina closes it, the detail offers no vote and the server takes none
        ResponseStatus closed = (ResponseStatus) call(ResponseStatus.class,
                cb -> ServerApi.requestPollClose(detail, 0, pollId, "U1001", cb));
        // The close request must come back OK before the detail is reopened.
        assertTrue(closed.isOk());
        PollDetailActivity reopened = openDetail(pollId, 2);
        String stopped = reopened.getString(R.string.poll_stopped);
        // The poll_ddays view must come to show the poll_stopped text once the closed poll has
        // loaded.
        waitFor(() -> stopped.equals(((TextView) reopened.findViewById(R.id.poll_ddays)).getText().toString()) ? true : null);
        assertEquals(View.GONE, reopened.findViewById(R.id.layout_submit).getVisibility());
        // A vote for choice 2 after closing must be refused with HTTP 400.
        assertEquals(400, vote(joon, pollId, "2"));
    }

    /**
     * Taps agree, fills the login dialog, then waits for the splash to start its next activity,
     * which marks the sign-in as done.
     */
    private static TTTalkMainSplash signIn(String id, String password) {
        TTTalkMainSplash splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
        splash.findViewById(R.id.btn_agree).performClick();
        submitLogin(waitFor(ShadowDialog::getLatestDialog), id, password);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity());
        return splash;
    }

    private static PollDetailActivity openDetail(String pollId, int status) {
        // Only id and status are set on the Poll passed as the tttalk_fragment_poll extra.
        TTTalkContent.Poll poll = new TTTalkContent.Poll();
        poll.pollId = pollId;
        poll.status = status;
        Intent intent = new Intent(TTTalkApplication.appContext, PollDetailActivity.class);
        intent.putExtra("tttalk_fragment_poll", poll);
        return Robolectric.buildActivity(PollDetailActivity.class, intent).setup().get();
    }

    private static ItemPollObjective objectiveOf(PollDetailActivity activity) {
        ViewGroup content = activity.findViewById(R.id.layout_content);
        // Answers null when the layout is missing or empty, which lets waitFor keep polling.
        return content != null && content.getChildCount() > 0 ? (ItemPollObjective) content.getChildAt(0) : null;
    }

    /** Sends one request through ServerApi and waits for its parsed answer. */
    private static ResponseBase call(Class<? extends ResponseBase> type, java.util.function.Consumer<UploadCallback> request) {
        // Stays null until onSuccess runs, so the waitFor below blocks until then.
        AtomicReference<ResponseBase> done = new AtomicReference<>();
        request.accept(new UploadCallback() {
            public void onStart(int code, String id) { }
            // Parses the body as the class the caller names, so the caller's cast matches.
            public ResponseBase parseResponse(int code, String id, String body) { return ResponseBase.parseAs(type, body); }
            public void onSuccess(int code, String id, ResponseBase response) { done.set(response); }
            // Any server error fails the test with the server's message.
            public void onError(int code, int error, ErrorResponse response) { throw new AssertionError(response.message); }
        });
        return waitFor(done::get);
    }

    /** A vote sent by another user's own device, straight to the server; answers the HTTP status. */
    private int vote(Store.Session session, String pollId, String answer) throws Exception {
        // Goes to /rest/poll/join on the backend directly, with the session's user id and access
        // key as headers.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/rest/poll/join").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("User-Id", session.userId);
        c.setRequestProperty("Access-Key", session.accessKey);
        // Answers item 1 with the given option number.
        JSONObject body = new JSONObject().put("pollId", pollId).put("userId", session.userId)
                .put("items", new JSONArray().put(new JSONObject().put("pollItemNo", 1).put("pollAnswer", answer)));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getResponseCode sends the request and returns the status, so a 400 comes back as a value
        // for the caller to check.
        return c.getResponseCode();
    }
}
