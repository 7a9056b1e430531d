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
 * GET /restasync/cache/app/groupmember/{userId}/{lastUpdate}/{grpId}
 * (ServerApi.requestGroupMemberAsync): the member rows of one group the user belongs to, under
 * "groupMembers", with "updDatetime" (yyyyMMddHHmmss), as the app's group sync parser reads them.
 */
public class GroupMemberSyncEndpoint extends Endpoint {
    private final GroupBoard board;

    public GroupMemberSyncEndpoint(Store store, GroupBoard board) {
        super(store);
        this.board = board;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        String userId = request.segment(4);
        if (!request.method.equals("GET") || request.segments.size() != 7)
            return null;
        Store.Session session = session(request);
        if (session == null || !session.userId.equals(userId))
            return notSignedIn();
        JSONArray members = board.membersOf(userId, request.segment(6));
        if (members == null)
            return Reply.error(403, 40300, "not a member of the group");
        JSONObject reply = new JSONObject();
        reply.put("updDatetime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        reply.put("groupMembers", members);
        return Reply.ok(reply);
    }
}
