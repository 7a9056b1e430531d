/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A status and a JSON body. Errors carry the numeric code the app's ErrorResponse turns into a
 * message (for example 40101: wrong id or password).
 */
public class Reply {
    public final int status;
    public final String body;

    public Reply(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public static Reply ok(Object json) {
        return new Reply(200, json.toString());
    }

    /** {"status": "200"}: the answer of a request that only acts. */
    public static Reply status() {
        return new Reply(200, "{\"status\":\"200\"}");
    }

    public static Reply error(int status, int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            if (message != null)
                json.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(status, json.toString());
    }
}
