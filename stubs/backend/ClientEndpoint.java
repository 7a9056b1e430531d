/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;


import java.util.HashMap;
import java.util.Map;

/**
 * PUT /rest/client with the form fields userId and deviceToken (ServerApi.requestClientRegister):
 * the server keeps deviceToken as the push token of the signed-in user's device, the one its
 * pushes go to; a later one replaces it. A userId other than the signed-in user's is refused with
 * 40300, a missing field with 40000.
 */
public class ClientEndpoint extends Endpoint {

    private final Map<String, String> pushTokens = new HashMap<String, String>();

    public ClientEndpoint(Store store) {
        super(store);
    }

    /** The push token the device of userId registered last, or null. */
    public synchronized String getPushToken(String userId) {
        return pushTokens.get(userId);
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!request.method.equals("PUT") || request.segments.size() != 2)
            return null;
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        String userId = request.param("userId");
        String token = request.param("deviceToken");
        if (userId == null || token == null || token.length() == 0)
            return Reply.error(400, 40000, "userId and deviceToken are required");
        if (!userId.equals(session.userId))
            return Reply.error(403, 40300, "not this user's device");
        synchronized (this) {
            pushTokens.put(userId, token);
        }
        return Reply.status();
    }
}
