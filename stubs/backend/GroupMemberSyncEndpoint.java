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
 * GET /restasync/cache/app/groupmember/security/{userId}/{grpId}/{since}
 * (ServerApi.requestGroupMemberSecurity, with the organisation's option 81) answers the same rows
 * with each member's userName, deptName and thumbUrl. Every row carries a state: "D" for one who
 * left, else "" (the members page's parser reads it on each row).
 */
public class GroupMemberSyncEndpoint extends Endpoint {
    private final GroupBoard board;

    public GroupMemberSyncEndpoint(Store store, GroupBoard board) {
        super(store);
        this.board = board;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        int at = "security".equals(request.segment(4)) ? 5 : 4;
        String userId = request.segment(at);
        if (!request.method.equals("GET") || request.segments.size() != at + 3)
            return null;
        Store.Session session = session(request);
        if (session == null || !session.userId.equals(userId))
            return notSignedIn();
        JSONArray members = board.membersOf(userId, request.segment(6));
        if (members == null)
            return Reply.error(403, 40300, "not a member of the group");
        if (at == 5) {
            for (int i = 0; i < members.length(); i++) {
                JSONObject row = members.getJSONObject(i), user = store.findUser(row.getString("userId"));
                for (String key : new String[] { "userName", "deptName", "thumbUrl" })
                    row.put(key, user.optString(key));
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("updDatetime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        reply.put("groupMembers", members);
        return Reply.ok(reply);
    }
}
