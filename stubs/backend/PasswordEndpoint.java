/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONObject;

/**
 * PUT /rest/user/password with the form fields oPasswd, nPasswd and cPasswd
 * (ServerApi.requestPasswordChange): the signed-in user's password becomes nPasswd, so the next
 * sign-in takes the new one and not the old. A current password that does not match is refused
 * with 40109, a confirmation that differs from the new password with 40045, an empty field with
 * 40000.
 */
public class PasswordEndpoint extends Endpoint {

    public PasswordEndpoint(Store store) {
        super(store);
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!request.method.equals("PUT") || request.segments.size() != 3)
            return null;
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        String oldPassword = request.param("oPasswd");
        String newPassword = request.param("nPasswd");
        String confirm = request.param("cPasswd");
        if (oldPassword == null || newPassword == null || confirm == null || newPassword.length() == 0)
            return Reply.error(400, 40000, "oPasswd, nPasswd and cPasswd are required");
        if (!newPassword.equals(confirm))
            return Reply.error(400, 40045, "the confirmation differs");
        JSONObject user = store.findUser(session.userId);
        // the store's methods lock the store, so the check and the change hold its lock too
        synchronized (store) {
            if (!user.optString("passwd").equals(oldPassword))
                return Reply.error(400, 40109, "wrong current password");
            user.put("passwd", newPassword);
        }
        return Reply.status();
    }
}
