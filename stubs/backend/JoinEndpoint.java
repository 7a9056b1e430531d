/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * POST /rest/join/invite (grpId, emails...): a member invites people to a group, kept in the
 * GroupBoard. Known users (by id, account or e-mail) become invited members, who accept or refuse
 * through GroupEndpoint; others are kept as outside invitations. Each invited user gets an alarm
 * of event type 60 (a group invitation) with the group and the inviter. Answers with the group.
 */
public class JoinEndpoint extends Endpoint {
    private final GroupBoard board;
    private final AlarmEndpoint alarms;

    public JoinEndpoint(Store store, GroupBoard board, AlarmEndpoint alarms) {
        super(store);
        this.board = board;
        this.alarms = alarms;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!"invite".equals(request.segment(2)) || !request.method.equals("POST"))
            return null;
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        List<String> invited = new ArrayList<String>();
        JSONObject group = board.invite(session.userId, request.param("grpId"), request.params("emails"), invited);
        if (group == null)
            return Reply.error(403, 40300, "not allowed");
        JSONObject inviter = store.findUser(session.userId);
        for (String userId : invited)
            alarms.add(userId, inviter, 60, board.invitation(session.userId, request.param("grpId")));
        return Reply.ok(group);
    }
}
