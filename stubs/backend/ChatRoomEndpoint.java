/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Chat rooms and their members, kept here; the messages themselves go over the MQTT broker on
 * the topic "chat/ROOM_ID".
 * <ul>
 * <li>POST /rest/chatt/room (roomType, userId, members...): makes a room of the user and the
 * members (a one-to-one room of the same two users is handed back again); answers the room. A
 * bot room (type 50) named with no members gets the user the data file marks "chatBot".</li>
 * <li>GET /rest/chatt/room/USER_ID: the signed-in user's rooms, as {"list": [...]}.</li>
 * <li>GET /rest/chatt/room/USER_ID/ROOM_ID: the room, for one of its members.</li>
 * <li>DELETE /rest/chatt/room/list (roomIds...): the signed-in user leaves the named rooms;
 * answers {"status": "200"}.</li>
 * <li>POST /rest/chatt/room/member (userId, roomId, members...): adds members to a room.</li>
 * <li>DELETE /rest/chatt/room/member/USER_ID/ROOM_ID/TYPE: the user leaves the room; answers
 * {"status": "200"}.</li>
 * </ul>
 */
public class ChatRoomEndpoint extends Endpoint {

    private static class Room {
        final String id;
        final int type;
        final long opened;
        long updated;
        final LinkedHashSet<String> members = new LinkedHashSet<String>();

        Room(String id, int type, long time) {
            this.id = id;
            this.type = type;
            this.opened = time;
            this.updated = time;
        }
    }

    private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    private int nextId = 7001;

    public ChatRoomEndpoint(Store store) {
        super(store);
    }

    @Override
    protected synchronized Reply serve(Request request) throws Exception {
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        String part = request.segment(3);
        if (part == null && request.method.equals("POST"))
            return create(session.userId, request);
        if ("list".equals(part) && request.method.equals("DELETE"))
            return leaveAll(session.userId, request.params("roomIds"));
        if ("member".equals(part) && request.method.equals("POST"))
            return addMembers(session.userId, request);
        if ("member".equals(part) && request.method.equals("DELETE"))
            return leave(session.userId, request.segment(4), request.segment(5));
        if (part != null && request.segment(4) == null && request.method.equals("GET"))
            return list(session.userId);
        if (part != null && request.method.equals("GET")) {
            Room room = rooms.get(request.segment(4));
            if (room == null || !room.members.contains(session.userId))
                return Reply.error(404, 40400, "no such room");
            return Reply.ok(toJson(room));
        }
        return null;
    }

    private Reply create(String userId, Request request) throws Exception {
        int type = Integer.parseInt(request.param("roomType"));
        LinkedHashSet<String> members = new LinkedHashSet<String>();
        members.add(userId);
        for (String member : request.params("members")) {
            if (store.findUser(member) == null)
                return Reply.error(400, 40001, "no such user: " + member);
            members.add(member);
        }
        if (type == 50 && members.size() < 2) {
            // the bot's room: the user with the bot, a user marked "chatBot" in the data file
            for (JSONObject user : store.getUsers()) {
                if (user.optInt("chatBot") == 1) {
                    members.add(user.getString("userId"));
                    break;
                }
            }
        }
        if (members.size() < 2)
            return Reply.error(400, 40002, "a room needs another member");
        if (type == 20) {
            for (Room room : rooms.values()) {
                if (room.type == 20 && room.members.equals(members))
                    return Reply.ok(toJson(room));
            }
        }
        Room room = new Room(Integer.toString(nextId++), type, System.currentTimeMillis());
        room.members.addAll(members);
        rooms.put(room.id, room);
        return Reply.ok(toJson(room));
    }

    private Reply list(String userId) throws Exception {
        JSONArray list = new JSONArray();
        for (Room room : rooms.values()) {
            if (room.members.contains(userId))
                list.put(toJson(room));
        }
        return Reply.ok(new JSONObject().put("list", list));
    }

    private Reply leaveAll(String userId, List<String> roomIds) throws Exception {
        for (String roomId : roomIds) {
            Room room = rooms.get(roomId);
            if (room == null || !room.members.contains(userId))
                return Reply.error(404, 40400, "no such room");
        }
        for (String roomId : roomIds)
            leave(userId, userId, roomId);
        return Reply.status();
    }

    private Reply addMembers(String userId, Request request) throws Exception {
        Room room = rooms.get(request.param("roomId"));
        if (room == null || !room.members.contains(userId))
            return Reply.error(404, 40400, "no such room");
        for (String member : request.params("members")) {
            if (store.findUser(member) == null)
                return Reply.error(400, 40001, "no such user: " + member);
        }
        room.members.addAll(request.params("members"));
        room.updated = System.currentTimeMillis();
        return Reply.ok(toJson(room));
    }

    private Reply leave(String userId, String named, String roomId) throws Exception {
        Room room = rooms.get(roomId);
        if (!userId.equals(named) || room == null || !room.members.remove(userId))
            return Reply.error(404, 40400, "no such room");
        room.updated = System.currentTimeMillis();
        if (room.members.isEmpty())
            rooms.remove(roomId);
        return Reply.ok(new JSONObject().put("status", "200").put("chattRoomId", roomId));
    }

    /** The room as the app's room parsers read it. */
    private JSONObject toJson(Room room) throws Exception {
        JSONArray members = new JSONArray();
        for (String member : room.members) {
            JSONObject user = store.findUser(member);
            members.put(new JSONObject().put("joinUserId", member).put("user", store.publicUser(user)));
        }
        return new JSONObject().put("chattRoomId", room.id).put("chattRoomType", room.type)
                .put("openDatetime", room.opened).put("updDatetime", room.updated).put("members", members);
    }

    /** The user ids of a room, or null when there is no such room. */
    public synchronized List<String> membersOf(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? null : new ArrayList<String>(room.members);
    }
}
