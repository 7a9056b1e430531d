/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONObject;

/**
 * POST /rest/join/invite (grpId, emails...): a member invites people to a group, kept in the
 * GroupBoard. Known users (by id, account or e-mail) become invited members, who accept or refuse
 * through GroupEndpoint; others are kept as outside invitations. Answers with the group.
 */
public class JoinEndpoint extends Endpoint {
    private final GroupBoard board;

    public JoinEndpoint(Store store, GroupBoard board) {
        super(store);
        this.board = board;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!"invite".equals(request.segment(2)) || !request.method.equals("POST"))
            return null;
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        JSONObject group = board.invite(session.userId, request.param("grpId"), request.params("emails"));
        return group == null ? Reply.error(403, 40300, "not allowed") : Reply.ok(group);
    }
}
