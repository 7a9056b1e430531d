/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST /rest/auth: sign-in with the form fields of ServerApi.requestLogin / requestLoginAlt
 * (loginAccnt, passwd, devicePlatform, deviceModel, per_require, per_option, and forceYn=1 from
 * requestLogin only). The id and password are checked against the data file's users. A user
 * already signed in on another device (Device-Id header) gets 40102 unless forceYn is 1, which
 * ends the other device's session. The reply holds the fields ResponseLogin reads.
 */
public class AuthEndpoint extends Endpoint {

    public AuthEndpoint(Store store) {
        super(store);
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!request.method.equals("POST") || request.segments.size() != 2)
            return null;
        String account = request.param("loginAccnt");
        String password = request.param("passwd");
        if (account == null || account.length() == 0 || password == null || password.length() == 0)
            return Reply.error(400, 40000, "loginAccnt and passwd are required");

        JSONObject user = store.findUserByAccount(account);
        if (user == null || !user.optString("passwd").equals(password))
            return Reply.error(401, 40101, "wrong id or password");

        String userId = user.getString("userId");
        String deviceId = request.header("Device-Id");
        Store.Session current = store.getSession(userId);
        boolean force = "1".equals(request.param("forceYn"));
        if (current != null && !force && current.deviceId != null && !current.deviceId.equals(deviceId))
            return Reply.error(409, 40102, "signed in on another device");

        Store.Session session = store.signIn(userId, deviceId, request.param("deviceModel"),
                request.param("per_option"));

        JSONObject reply = new JSONObject();
        reply.put("loginAccnt", user.optString("loginAccnt"));
        reply.put("userId", userId);
        reply.put("userNo", user.optString("userNo"));
        reply.put("userName", user.optString("userName"));
        reply.put("userNameReal", user.optString("userNameReal"));
        reply.put("thumbUrl", user.optString("thumbUrl"));
        reply.put("custId", store.getCustId());
        reply.put("serverTime", session.signedInAt);

        JSONObject client = new JSONObject();
        client.put("clientId", session.clientId);
        client.put("accessKey", session.accessKey);
        reply.put("client", client);

        JSONObject option = new JSONObject();
        option.put("userOption", store.getUserOption(user));
        option.put("groupOptions", new JSONArray());
        reply.put("option", option);
        reply.put("custOpts", store.getCustOpts());
        return Reply.ok(reply);
    }
}
