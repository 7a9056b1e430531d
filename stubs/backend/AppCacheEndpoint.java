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
 * GET /rest/cache/app/{userId}/{...} (ServerApi.requestAppCache, the data sync the app runs after
 * sign-in): the sections the app's sync parser reads, here "updDatetime" (yyyyMMddHHmmss),
 * "users" (every user of the data file, without passwords), "groups", "groupMembers" and "channels"
 * (the user's, from the GroupBoard), "menus" (the data file's) and "custOpts". Sections the server
 * keeps nothing for are left out. The app reads this reply gzip-compressed.
 */
public class AppCacheEndpoint extends Endpoint {

    private final GroupBoard groups;

    public AppCacheEndpoint(Store store, GroupBoard groups) {
        super(store);
        this.groups = groups;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        String userId = request.segment(3);
        if (!request.method.equals("GET") || userId == null || request.segments.size() < 4)
            return null;
        Store.Session session = session(request);
        if (session == null || !session.userId.equals(userId))
            return notSignedIn();

        JSONArray users = new JSONArray();
        for (JSONObject user : store.getUsers())
            users.put(store.publicUser(user));

        JSONObject reply = new JSONObject();
        reply.put("updDatetime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        reply.put("users", users);
        reply.put("groups", groups.groupsOf(userId));
        reply.put("groupMembers", groups.membersOf(userId));
        reply.put("channels", groups.channelsOf(userId));
        reply.put("menus", store.getMenus());
        JSONArray custOpts = store.getCustOpts();
        if (custOpts.length() > 0)
            reply.put("custOpts", custOpts);
        return Reply.ok(reply);
    }
}
