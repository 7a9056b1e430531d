/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GET /rest/schedule/{userId}/{since} (requestSchedule): the feeds with an event (a startDate)
 * that the user sees (written by the user, or posted to the user or to a group the user belongs
 * to). {since} is the app's last cache time, which the data sync sets at sign-in; the calendar is
 * built from this answer, so every such event is answered, however old. The reply is
 * {"list": [...]} as the app's FeedPostParser reads it.
 */
public class ScheduleEndpoint extends Endpoint {
    private final FeedBoard board;
    private final GroupBoard groups;

    public ScheduleEndpoint(Store store, FeedBoard board, GroupBoard groups) {
        super(store);
        this.board = board;
        this.groups = groups;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!request.method.equals("GET") || request.segments.size() != 4)
            return null;
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        String me = session.userId;
        JSONArray list = new JSONArray();
        for (JSONObject feed : board.visibleTo(me, groups)) {
            if (feed.optLong("startDate", 0L) == 0L)
                continue;
            list.put(feed);
        }
        JSONObject reply = new JSONObject();
        reply.put("list", list);
        return Reply.ok(reply);
    }
}
