/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONObject;

/**
 * GET /restasync/badge/count/{userId} (ServerApi.requestBadgeCount, sent by the splash before the
 * main screen): the user's unread notice and poll counts, {"notice": n, "poll": m}.
 */
public class BadgeCountEndpoint extends Endpoint {

    public BadgeCountEndpoint(Store store) {
        super(store);
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        String userId = request.segment(3);
        if (!request.method.equals("GET") || userId == null || request.segments.size() != 4)
            return null;
        if (session(request) == null)
            return notSignedIn();
        if (store.findUser(userId) == null)
            return Reply.error(404, 20400, "no such user");
        JSONObject reply = new JSONObject();
        reply.put("notice", store.getUnreadNotices(userId));
        reply.put("poll", store.getUnreadPolls(userId));
        return Reply.ok(reply);
    }
}
