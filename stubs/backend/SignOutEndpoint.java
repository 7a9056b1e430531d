/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONObject;

/**
 * DELETE /rest/auth/{id} (ServerApi.requestLogout, sign-out): ends the signed-in user's session,
 * so its access key no longer opens any call. The reply holds the userId ResponseUserId reads.
 */
public class SignOutEndpoint extends Endpoint {

    public SignOutEndpoint(Store store) {
        super(store);
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!request.method.equals("DELETE") || request.segments.size() != 3)
            return null;
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        store.signOut(session.userId);
        JSONObject reply = new JSONObject();
        reply.put("userId", session.userId);
        return Reply.ok(reply);
    }
}
