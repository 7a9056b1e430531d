/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import com.lorsatix.mthink.notify.payload.ChatMessage;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxDecoder;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat messages the server keeps: once listen(brokerUrl) is called it hears every room topic
 * ("chat/ROOM_ID") on the broker and keeps the chat frames (type 1) of each room, one per message
 * id.
 * GET /rest/chatt/room/savechatlist/ROOM_ID/TIME/PAGE/PAGE_SIZE (ServerApi.requestChatSave), for a
 * member of the room: the room's kept messages older than TIME (all of them for TIME 0), newest
 * first, one page (pages count from 1), as ResponseChatSaveList reads them: {"list": [{"messageId",
 * "topic", "senderId", "contents", "timestamp", "contentType", "msgType"}]}.
 */
public class ChatSaveEndpoint extends Endpoint {
    private final ChatRoomEndpoint rooms;
    private final Map<String, Map<String, JSONObject>> kept = new LinkedHashMap<String, Map<String, JSONObject>>();
    private MqttClient listener;

    public ChatSaveEndpoint(Store store, ChatRoomEndpoint rooms) {
        super(store);
        this.rooms = rooms;
    }

    /** Starts keeping what is said in the rooms on the broker at url, e.g. "tcp://127.0.0.1:1883". */
    public synchronized void listen(String url) throws Exception {
        listener = new MqttClient(url, "backend-archive-" + System.nanoTime(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        listener.connect(options);
        listener.subscribe("chat/+", 1, (topic, message) -> {
            Object frame = new PayloadMessageDemuxDecoder().decode(ByteBuffer.wrap(message.getPayload()));
            if (frame instanceof ChatMessage)
                keep(topic, (ChatMessage) frame);
        });
    }

    private synchronized void keep(String topic, ChatMessage frame) throws Exception {
        Map<String, JSONObject> room = kept.get(topic);
        if (room == null) {
            room = new LinkedHashMap<String, JSONObject>();
            kept.put(topic, room);
        }
        room.put(frame.getMessageId(), new JSONObject().put("messageId", frame.getMessageId()).put("topic", topic)
                .put("senderId", Integer.toString(frame.getSenderId())).put("contents", frame.getContents())
                .put("timestamp", frame.getTimestamp()).put("contentType", frame.getContentsType().getValue())
                .put("msgType", 1));
    }

    @Override
    protected synchronized Reply serve(Request request) throws Exception {
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        String roomId = request.segment(4);
        if (!request.method.equals("GET") || request.segment(7) == null)
            return null;
        List<String> members = rooms.membersOf(roomId);
        if (members == null || !members.contains(session.userId))
            return Reply.error(404, 40400, "no such room");
        long before = Long.parseLong(request.segment(5));
        int page = Integer.parseInt(request.segment(6));
        int size = Integer.parseInt(request.segment(7));
        List<JSONObject> older = new ArrayList<JSONObject>();
        Map<String, JSONObject> room = kept.get("chat/" + roomId);
        if (room != null) {
            for (JSONObject message : room.values()) {
                if (before == 0 || message.getLong("timestamp") < before)
                    older.add(0, message);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < older.size() && i < page * size; i++)
            list.put(older.get(i));
        return Reply.ok(new JSONObject().put("list", list));
    }
}
