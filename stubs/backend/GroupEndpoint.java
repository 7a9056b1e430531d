/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONObject;

/**
 * Groups, kept in the GroupBoard, for the signed-in user of each request:
 * POST /rest/group (grpName, skinColor, memberIds...) makes one, PUT /rest/group (grpId, grpName,
 * skinColor, addMemberIds...) changes one, DELETE /rest/group/{grpId} drops one (owner only),
 * GET /rest/group/info/{grpId} reads one, PUT|DELETE /rest/group/leader/{grpId}/{userId} sets or
 * takes the leader, PUT /rest/group/member/{grpId}/{userId} (mbrStatus) accepts, leaves, refuses,
 * withdraws or blocks. Groups answer as the app's GroupContent reads them; the rest with
 * {"status": "200"}.
 */
public class GroupEndpoint extends Endpoint {
    private final GroupBoard board;

    public GroupEndpoint(Store store, GroupBoard board) {
        super(store);
        this.board = board;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        String me = session.userId;
        String kind = request.segment(2);
        JSONObject group = null;
        if (kind == null) {
            int color = parseInt(request.param("skinColor"));
            if (request.method.equals("POST"))
                group = board.create(me, request.param("grpName"), color, request.params("memberIds"));
            else if (request.method.equals("PUT"))
                group = board.update(me, request.param("grpId"), request.param("grpName"), color,
                        request.params("addMemberIds"));
            else
                return null;
            return group == null ? Reply.error(400, 40000, "invalid group") : Reply.ok(group);
        }
        if (kind.equals("info") && request.method.equals("GET")) {
            group = board.get(me, request.segment(3));
            return group == null ? null : Reply.ok(group);
        }
        if (kind.equals("leader") && request.segments.size() == 5) {
            boolean done = board.setLeader(me, request.segment(3), request.segment(4), !request.method.equals("DELETE"));
            return done ? Reply.status() : Reply.error(403, 40300, "not allowed");
        }
        if (kind.equals("member") && request.segments.size() == 5 && request.method.equals("PUT")) {
            group = board.setStatus(me, request.segment(3), request.segment(4), parseInt(request.param("mbrStatus")));
            if (group == null)
                return Reply.error(403, 40300, "not allowed");
            return "1".equals(request.param("mbrStatus")) ? Reply.ok(group) : Reply.status();
        }
        if (request.segments.size() == 3 && request.method.equals("DELETE"))
            return board.delete(me, kind) ? Reply.status() : Reply.error(403, 40300, "not allowed");
        return null;
    }

    static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
