/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What the server keeps: the users read from the data file (see users.json), the sign-in session
 * of each user and the unread counts the badge call reports. Every method locks the store, since
 * the handlers run on several threads.
 */
public class Store {

    /** One signed-in device of a user; a new sign-in replaces it. */
    public static class Session {
        public final String userId;
        public final String deviceId;
        public final String deviceModel;
        public final String pushId;
        public final String clientId;
        public final String accessKey;
        public final long signedInAt;

        Session(String userId, String deviceId, String deviceModel, String pushId, String clientId) {
            this.userId = userId;
            this.deviceId = deviceId;
            this.deviceModel = deviceModel;
            this.pushId = pushId;
            this.clientId = clientId;
            this.accessKey = UUID.randomUUID().toString().replace("-", "");
            this.signedInAt = System.currentTimeMillis();
        }
    }

    private final String custId;
    private final JSONArray custOpts;
    private final JSONArray channels;
    private final JSONArray menus;
    private final List<JSONObject> users = new ArrayList<JSONObject>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, Integer> unreadNotices = new HashMap<String, Integer>();
    private final Map<String, Integer> unreadPolls = new HashMap<String, Integer>();
    private int clientSeq = 0;

    /**
     * Reads the data file: {"custId": ..., "custOpts": [...], "users": [{"loginAccnt", "passwd",
     * "userId", "userNo", "userName", ...}, ...]}.
     */
    public Store(File usersFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(readText(usersFile));
        custId = data.optString("custId", "");
        JSONArray opts = data.optJSONArray("custOpts");
        custOpts = opts != null ? opts : new JSONArray();
        JSONArray chnls = data.optJSONArray("channels");
        channels = chnls != null ? chnls : new JSONArray();
        JSONArray mns = data.optJSONArray("menus");
        menus = mns != null ? mns : new JSONArray();
        JSONArray list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++)
            users.add(list.getJSONObject(i));
    }

    public String getCustId() {
        return custId;
    }

    public synchronized JSONArray getCustOpts() throws JSONException {
        return new JSONArray(custOpts.toString());
    }

    /** The channels of the data file: {"channelId", "channelName", "channelType", "state", ...}. */
    public synchronized JSONArray getChannels() throws JSONException {
        return new JSONArray(channels.toString());
    }

    /**
     * The menus of the data file: {"menuCode", "menuName", "menuType" (10 notice, 20 link),
     * "sectionName" (the name of the menu's section), "linkType", "linkText", "menuOrder", ...}.
     */
    public synchronized JSONArray getMenus() throws JSONException {
        return new JSONArray(menus.toString());
    }

    public synchronized JSONObject findUserByAccount(String loginAccnt) {
        for (JSONObject user : users) {
            if (user.optString("loginAccnt").equals(loginAccnt))
                return user;
        }
        return null;
    }

    public synchronized JSONObject findUser(String userId) {
        for (JSONObject user : users) {
            if (user.optString("userId").equals(userId))
                return user;
        }
        return null;
    }

    /** A user as other users may see it: the data file's fields without the password. */
    public synchronized JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("passwd");
        copy.remove("userOption");
        return copy;
    }

    public synchronized List<JSONObject> getUsers() {
        return new ArrayList<JSONObject>(users);
    }

    public synchronized Session getSession(String userId) {
        return sessions.get(userId);
    }

    /** The session of userId whose access key is accessKey, or null. */
    public synchronized Session findSession(String userId, String accessKey) {
        Session session = userId == null ? null : sessions.get(userId);
        if (session == null || accessKey == null || !session.accessKey.equals(accessKey))
            return null;
        return session;
    }

    /** Starts a new session for the user's device, ending the one it had before. */
    public synchronized Session signIn(String userId, String deviceId, String deviceModel, String pushId) {
        clientSeq++;
        String clientId = "c" + clientSeq + "_" + userId;
        Session session = new Session(userId, deviceId, deviceModel, pushId, clientId);
        sessions.put(userId, session);
        return session;
    }

    /** Ends the user's session (sign-out). */
    public synchronized void signOut(String userId) {
        sessions.remove(userId);
    }

    public synchronized int getUnreadNotices(String userId) {
        Integer count = unreadNotices.get(userId);
        return count == null ? 0 : count;
    }

    public synchronized int getUnreadPolls(String userId) {
        Integer count = unreadPolls.get(userId);
        return count == null ? 0 : count;
    }

    /** Changes a user's unread notice count by delta (a new notice +1, a read one -1). */
    public synchronized void addUnreadNotices(String userId, int delta) {
        unreadNotices.put(userId, Math.max(0, getUnreadNotices(userId) + delta));
    }

    public synchronized void addUnreadPolls(String userId, int delta) {
        unreadPolls.put(userId, Math.max(0, getUnreadPolls(userId) + delta));
    }

    /** The user's option object from the data file, or an empty one. */
    public synchronized JSONObject getUserOption(JSONObject user) throws JSONException {
        JSONObject option = user.optJSONObject("userOption");
        return option != null ? new JSONObject(option.toString()) : new JSONObject();
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0)
                    break;
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } finally {
            in.close();
        }
    }
}
