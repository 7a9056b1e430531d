/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each user's options: PUT /rest/option with the JSON body {"userOption": {...}}
 * (ServerApi.requestOptions) and PUT /rest/option/group/{groupId} with a flat JSON body such as
 * {"pushAlarmYn": "0"} (ServerApi.requestGroupOption). The fields sent are merged into what the
 * server keeps for the signed-in user; the reply is the status ResponseStatus reads.
 */
public class OptionEndpoint extends Endpoint {

    private final Map<String, JSONObject> userOptions = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> groupOptions = new HashMap<String, JSONObject>();

    public OptionEndpoint(Store store) {
        super(store);
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!request.method.equals("PUT"))
            return null;
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        JSONObject body = new JSONObject(request.body.length() == 0 ? "{}" : request.body);
        int n = request.segments.size();
        if (n == 2) {
            JSONObject option = body.optJSONObject("userOption");
            if (option == null)
                return Reply.error(400, 40000, "userOption is required");
            merge(userOptions, session.userId, option);
        } else if (n == 4 && "group".equals(request.segment(2))) {
            merge(groupOptions, session.userId + "/" + request.segment(3), body);
        } else {
            return null;
        }
        return Reply.status();
    }

    private synchronized void merge(Map<String, JSONObject> kept, String key, JSONObject fields) throws Exception {
        JSONObject option = kept.get(key);
        if (option == null) {
            option = new JSONObject();
            kept.put(key, option);
        }
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String name = it.next();
            option.put(name, fields.get(name));
        }
    }

    /** The options the user sent, or an empty object. */
    public synchronized JSONObject userOption(String userId) {
        return copy(userOptions.get(userId));
    }

    /** The options the user sent for one group, or an empty object. */
    public synchronized JSONObject groupOption(String userId, String groupId) {
        return copy(groupOptions.get(userId + "/" + groupId));
    }

    private static JSONObject copy(JSONObject option) {
        try {
            return new JSONObject(option == null ? "{}" : option.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
