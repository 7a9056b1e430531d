/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * GET /rest/schedule/{userId}/{since} (requestSchedule): the feeds with an event (a startDate)
 * that the user sees (written by the user, or posted to the user or to a group the user belongs
 * to) and that changed at or after {since}, a time as yyyyMMddHHmmss like the app's last cache
 * time. The reply is {"list": [...]} as the app's FeedPostParser reads it.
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
        String since = request.segment(3);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        JSONArray list = new JSONArray();
        for (JSONObject feed : board.visibleTo(me, groups)) {
            if (feed.optLong("startDate", 0L) == 0L)
                continue;
            if (format.format(new Date(feed.optLong("updDatetime"))).compareTo(since) < 0)
                continue;
            list.put(feed);
        }
        JSONObject reply = new JSONObject();
        reply.put("list", list);
        return Reply.ok(reply);
    }
}
