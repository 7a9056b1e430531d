/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups the server keeps with their members, and the channels with each user's
 * subscriptions and order. A member has a leaderType (1 owner, 2 leader, 0 member) and an
 * mbrStatus in the app's codes (1 member, 2 left, 3 dropped, 4 invited and waiting, 5 refused).
 * Channels come from the data file's "channels" list. Every method locks the board.
 */
public class GroupBoard {
    static final int MEMBER = 1, LEFT = 2, DROPPED = 3, INVITED = 4, REFUSED = 5;

    static class Group {
        String id, name, ownerId, chatRoomId;
        int skinColor;
        final Map<String, int[]> members = new LinkedHashMap<String, int[]>(); // userId -> {leaderType, mbrStatus}
        final List<String> outsiders = new ArrayList<String>();
    }

    private final Store store;
    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    private final Map<String, List<String>> subscriptions = new HashMap<String, List<String>>();
    private int seq = 0;

    public GroupBoard(Store store) {
        this.store = store;
    }

    /** Makes a group owned by ownerId with the given members; null when the name is empty. */
    public synchronized JSONObject create(String ownerId, String name, int skinColor, List<String> memberIds)
            throws JSONException {
        if (name == null || name.trim().length() == 0)
            return null;
        seq++;
        Group group = new Group();
        group.id = "G" + seq;
        group.chatRoomId = "R" + seq;
        group.name = name;
        group.ownerId = ownerId;
        group.skinColor = skinColor;
        group.members.put(ownerId, new int[] { 1, MEMBER });
        for (String id : memberIds)
            if (store.findUser(id) != null && !group.members.containsKey(id))
                group.members.put(id, new int[] { 0, MEMBER });
        groups.put(group.id, group);
        return toJson(group);
    }

    /** Renames a group the user belongs to and adds members; null when it is no such group. */
    public synchronized JSONObject update(String userId, String groupId, String name, int skinColor,
            List<String> addIds) throws JSONException {
        Group group = groups.get(groupId);
        if (group == null || !isMember(group, userId) || name == null || name.trim().length() == 0)
            return null;
        group.name = name;
        group.skinColor = skinColor;
        for (String id : addIds)
            if (store.findUser(id) != null)
                group.members.put(id, new int[] { 0, MEMBER });
        return toJson(group);
    }

    /**
     * Invites by user id, sign-in account or e-mail: known users become invited members, whose ids
     * are added to invited, others are kept as outside invitations. Null when the inviter is no
     * member of the group.
     */
    public synchronized JSONObject invite(String userId, String groupId, List<String> addresses,
            List<String> invited) throws JSONException {
        Group group = groups.get(groupId);
        if (group == null || !isMember(group, userId))
            return null;
        for (String address : addresses) {
            JSONObject user = findUser(address);
            if (user == null) {
                if (!group.outsiders.contains(address))
                    group.outsiders.add(address);
            } else {
                int[] member = group.members.get(user.optString("userId"));
                if (member == null || member[1] != MEMBER) {
                    group.members.put(user.optString("userId"), new int[] { 0, INVITED });
                    invited.add(user.optString("userId"));
                }
            }
        }
        return toJson(group);
    }

    /** The invitation alarm's contents: the group and the member who invited, as the app's GroupInfo reads them. */
    public synchronized JSONObject invitation(String inviterId, String groupId) throws JSONException {
        Group group = groups.get(groupId);
        JSONObject json = new JSONObject();
        json.put("grpId", group.id);
        json.put("grpName", group.name);
        json.put("userId", inviterId);
        json.put("leaderType", group.members.get(inviterId)[0]);
        json.put("mbrStatus", group.members.get(inviterId)[1]);
        json.put("user", store.publicUser(store.findUser(inviterId)));
        return json;
    }

    /**
     * Sets the member status a user asks for: 1 accepts an invitation, 2 leaves, 5 refuses it; the
     * owner or a leader sets 3 (drop) on another member; a member sets 4 (invite again) on one who
     * was dropped or refused. Returns the group after the change, or null when the change is not
     * allowed.
     */
    public synchronized JSONObject setStatus(String callerId, String groupId, String userId, int status)
            throws JSONException {
        Group group = groups.get(groupId);
        int[] member = group == null ? null : group.members.get(userId);
        if (member == null)
            return null;
        if (status == 1 || status == 5) {
            if (!callerId.equals(userId) || member[1] != INVITED)
                return null;
        } else if (status == 2) {
            if (!callerId.equals(userId) || member[1] != MEMBER || userId.equals(group.ownerId))
                return null;
        } else if (status == DROPPED) {
            int[] caller = group.members.get(callerId);
            if (caller == null || caller[0] == 0 || caller[1] != MEMBER || userId.equals(group.ownerId))
                return null;
        } else if (status == INVITED) {
            if (!isMember(group, callerId) || (member[1] != DROPPED && member[1] != REFUSED))
                return null;
        } else {
            return null;
        }
        member[1] = status;
        if (status != MEMBER)
            member[0] = 0;
        return toJson(group);
    }

    /** The owner makes a member the leader, in place of any other leader. */
    public synchronized boolean setLeader(String callerId, String groupId, String userId, boolean leader) {
        Group group = groups.get(groupId);
        if (group == null || !callerId.equals(group.ownerId))
            return false;
        int[] member = group.members.get(userId);
        if (member == null || member[1] != MEMBER || userId.equals(group.ownerId))
            return false;
        if (leader)
            for (int[] other : group.members.values())
                if (other[0] == 2)
                    other[0] = 0;
        member[0] = leader ? 2 : 0;
        return true;
    }

    /** Only the owner drops a group. */
    public synchronized boolean delete(String callerId, String groupId) {
        Group group = groups.get(groupId);
        if (group == null || !callerId.equals(group.ownerId))
            return false;
        groups.remove(groupId);
        return true;
    }

    public synchronized JSONObject get(String userId, String groupId) throws JSONException {
        return has(userId, groupId) ? toJson(groups.get(groupId)) : null;
    }

    /** Whether userId is listed in the group. */
    public synchronized boolean has(String userId, String groupId) {
        Group group = groups.get(groupId);
        return group != null && group.members.containsKey(userId);
    }

    /** The sync's "groups" section: the groups userId belongs to; the others it is listed in as deleted ("D"). */
    public synchronized JSONArray groupsOf(String userId) throws JSONException {
        JSONArray list = new JSONArray();
        int order = 0;
        for (Group group : groups.values()) {
            int[] member = group.members.get(userId);
            if (member == null)
                continue;
            JSONObject json = summary(group);
            json.put("grpOrder", order++);
            if (member[1] != MEMBER)
                json.put("state", "D");
            list.put(json);
        }
        return list;
    }

    /** The sync's "groupMembers" section: every member row of the groups userId belongs to. */
    public synchronized JSONArray membersOf(String userId) throws JSONException {
        JSONArray list = new JSONArray();
        for (Group group : groups.values()) {
            int[] me = group.members.get(userId);
            if (me == null || me[1] != MEMBER)
                continue;
            for (JSONObject row : rows(group))
                list.put(row);
        }
        return list;
    }

    private static List<JSONObject> rows(Group group) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Map.Entry<String, int[]> e : group.members.entrySet()) {
            JSONObject row = new JSONObject();
            row.put("grpId", group.id);
            row.put("userId", e.getKey());
            row.put("leaderType", e.getValue()[0]);
            row.put("mbrStatus", e.getValue()[1]);
            row.put("state", e.getValue()[1] == LEFT ? "D" : "");
            rows.add(row);
        }
        return rows;
    }

    /** The member rows of one group userId belongs to, as in the sync's "groupMembers"; null otherwise. */
    public synchronized JSONArray membersOf(String userId, String groupId) throws JSONException {
        Group group = groups.get(groupId);
        if (group == null || !isMember(group, userId))
            return null;
        JSONArray list = new JSONArray();
        for (JSONObject row : rows(group))
            list.put(row);
        return list;
    }

    /** The channels of the data file, with this user's subscription and order. */
    public synchronized JSONArray channelsOf(String userId) throws JSONException {
        List<String> mine = subscribed(userId);
        JSONArray all = store.getChannels();
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject channel = new JSONObject(all.getJSONObject(i).toString());
            int at = mine.indexOf(channel.optString("channelId"));
            channel.put("subscribeYn", at >= 0 ? 1 : 0);
            channel.put("channelOrder", at >= 0 ? at : mine.size() + i);
            list.put(channel);
        }
        return list;
    }

    /** Subscribes a user to an open channel of the data file; false for an unknown or closed one. */
    public synchronized boolean subscribe(String userId, String channelId) throws JSONException {
        JSONObject channel = findChannel(channelId);
        if (channel == null || channel.optInt("state") == 0)
            return false;
        List<String> mine = subscribed(userId);
        if (!mine.contains(channelId))
            mine.add(channelId);
        return true;
    }

    public synchronized boolean unsubscribe(String userId, String channelId) {
        return subscribed(userId).remove(channelId);
    }

    public synchronized boolean isSubscribed(String userId, String channelId) {
        return subscribed(userId).contains(channelId);
    }

    /** The name of a group or a channel of the data file; the id itself when there is none. */
    public synchronized String nameOf(String id) throws JSONException {
        JSONObject channel = findChannel(id);
        return groups.containsKey(id) ? groups.get(id).name : channel != null ? channel.optString("channelName") : id;
    }

    private List<String> subscribed(String userId) {
        List<String> mine = subscriptions.get(userId);
        if (mine == null) {
            mine = new ArrayList<String>();
            subscriptions.put(userId, mine);
        }
        return mine;
    }

    private JSONObject findChannel(String channelId) throws JSONException {
        JSONArray all = store.getChannels();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).optString("channelId").equals(channelId))
                return all.getJSONObject(i);
        return null;
    }

    private JSONObject findUser(String address) {
        JSONObject user = store.findUser(address);
        if (user == null)
            user = store.findUserByAccount(address);
        if (user == null)
            for (JSONObject u : store.getUsers())
                if (address.equalsIgnoreCase(u.optString("email")))
                    return u;
        return user;
    }

    private static boolean isMember(Group group, String userId) {
        int[] member = group.members.get(userId);
        return member != null && member[1] == MEMBER;
    }

    private int countMembers(Group group) {
        int count = 0;
        for (int[] member : group.members.values())
            if (member[1] == MEMBER)
                count++;
        return count;
    }

    private JSONObject summary(Group group) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("grpId", group.id);
        json.put("grpName", group.name);
        json.put("grpType", 20);
        json.put("skinColor", group.skinColor);
        json.put("thumbUrl", "");
        json.put("imageUrl", "");
        json.put("grpChatYn", 1);
        json.put("mbrCnt", countMembers(group));
        json.put("leaderYn", 1);
        json.put("chattRoomId", group.chatRoomId);
        return json;
    }

    /** The group as the app's GroupContent reads it, with every member who has not left. */
    private JSONObject toJson(Group group) throws JSONException {
        JSONObject json = summary(group);
        JSONArray members = new JSONArray();
        for (Map.Entry<String, int[]> e : group.members.entrySet()) {
            if (e.getValue()[1] == LEFT)
                continue;
            JSONObject member = new JSONObject();
            member.put("userId", e.getKey());
            member.put("leaderType", e.getValue()[0]);
            member.put("mbrStatus", e.getValue()[1]);
            member.put("user", store.publicUser(store.findUser(e.getKey())));
            members.put(member);
        }
        json.put("members", members);
        return json;
    }
}
