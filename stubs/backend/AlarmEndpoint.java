/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxEncoder;
import com.lorsatix.mthink.notify.payload.PayloadPushMessage;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's alarms (what other users did to that user's things), as ResponseNotification reads
 * them: {"nowDatetime": t, "list": [{"pushId", "regUserId", "eventType", "alarmTimestamp",
 * "readYn", "delYn", "message"}]}, where message is the event {"id", "type", "contents"} that
 * NotificationItem.parseFrom reads.
 * GET /restasync/alarm/{userId}/{since} (ServerApi.requestAlarmById): the alarms made or changed
 * after since, deleted ones with delYn 1 so the app drops its copies, and every one still unread and
 * not deleted, also from before since (the app asks with its sign-in time and keys rows by pushId);
 * PUT /rest/alarm/del/{pushId} (requestAlarmDelete), POST /rest/alarm/delall
 * (requestAlarmDeleteAll), POST /rest/alarm/readall (requestAlarmReadAll): {"status": "200"}.
 * A new alarm is also published to the broker (when one is set) on the user's MQTT client id as a
 * push frame (type 6) of the app's own payload codec, with the event as its body.
 */
public class AlarmEndpoint extends Endpoint {
    private final Map<String, List<JSONObject>> alarms = new HashMap<String, List<JSONObject>>();
    private int seq = 0;
    private volatile String brokerUrl;

    public AlarmEndpoint(Store store) {
        super(store);
    }

    /** The broker new alarms are published to, e.g. "tcp://127.0.0.1:1883"; null for none. */
    public void setBrokerUrl(String url) {
        this.brokerUrl = url;
    }

    /** Keeps an alarm of the given event type for userId and pushes it to the user's device. */
    public JSONObject add(String userId, JSONObject actor, int eventType, JSONObject contents)
            throws Exception {
        JSONObject alarm = new JSONObject();
        synchronized (this) {
            seq++;
            long now = System.currentTimeMillis();
            JSONObject event = new JSONObject();
            event.put("id", Integer.toString(seq));
            event.put("type", eventType);
            event.put("contents", contents);
            alarm.put("pushId", Integer.toString(seq));
            alarm.put("regUserId", actor.optString("userId"));
            alarm.put("eventType", eventType);
            alarm.put("alarmTimestamp", now);
            alarm.put("readYn", "0");
            alarm.put("delYn", "0");
            alarm.put("message", event.toString());
            List<JSONObject> list = alarms.get(userId);
            if (list == null) {
                list = new ArrayList<JSONObject>();
                alarms.put(userId, list);
            }
            list.add(alarm);
        }
        publish(userId, actor, alarm.getString("message"));
        return alarm;
    }

    /** The alarms kept for userId, oldest first. */
    public synchronized List<JSONObject> getAlarms(String userId) {
        List<JSONObject> list = alarms.get(userId);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
    }

    private void publish(String userId, JSONObject actor, String event) throws Exception {
        String url = brokerUrl;
        Store.Session session = store.getSession(userId);
        if (url == null || session == null)
            return;
        int senderNo = Integer.parseInt(actor.optString("userNo", "0"));
        byte[] frame = new PayloadMessageDemuxEncoder().encode(
                new PayloadPushMessage(senderNo, event.getBytes("UTF-8")));
        MqttClient client = new MqttClient(url, "backend-" + System.nanoTime(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        client.connect(options);
        try {
            client.publish(session.clientId, frame, 1, false);
        } finally {
            client.disconnect();
            client.close();
        }
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        int size = request.segments.size();
        if (request.method.equals("GET") && size == 4 && request.segment(0).equals("restasync")) {
            if (!session.userId.equals(request.segment(2)))
                return Reply.error(403, 40300, "not this user's alarms");
            long since = Long.parseLong(request.segment(3));
            JSONArray list = new JSONArray();
            for (JSONObject alarm : getAlarms(session.userId)) {
                if (Math.max(alarm.getLong("alarmTimestamp"), alarm.optLong("changed")) > since
                        || alarm.getString("readYn").equals("0") && alarm.getString("delYn").equals("0"))
                    list.put(alarm);
            }
            JSONObject reply = new JSONObject();
            reply.put("nowDatetime", System.currentTimeMillis());
            reply.put("list", list);
            return Reply.ok(reply);
        }
        if (request.method.equals("PUT") && size == 4 && request.segment(2).equals("del")) {
            boolean found = false;
            synchronized (this) {
                for (JSONObject alarm : getAlarms(session.userId)) {
                    if (alarm.getString("pushId").equals(request.segment(3))) {
                        alarm.put("delYn", "1");
                        alarm.put("changed", System.currentTimeMillis());
                        found = true;
                    }
                }
            }
            return found ? Reply.status() : Reply.error(404, 40400, "no such alarm");
        }
        if (request.method.equals("POST") && size == 3
                && (request.segment(2).equals("delall") || request.segment(2).equals("readall"))) {
            String field = request.segment(2).equals("delall") ? "delYn" : "readYn";
            synchronized (this) {
                for (JSONObject alarm : getAlarms(session.userId)) {
                    alarm.put(field, "1");
                    alarm.put("changed", System.currentTimeMillis());
                }
            }
            return Reply.status();
        }
        return null;
    }
}
