package com.lorsatix.mthink.mqtt;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.dispatch.CommandDispatcher;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.service.MQTTNServiceWatcher;
import com.lorsatix.mthink.net.HttpRequests;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxDecoder;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxEncoder;
import com.lorsatix.mthink.store.TTTalkContent;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chat over MQTT: one Paho client per process. Sends go through the Send* commands on the
 * dispatcher, arrivals through MessageArrivedTask, and listeners are called on the main thread.
 */
public class ChatService {

	static final String TAG = "MQTTNController";

	/** Broker topic on which the broker announces a client id that went away. */
	static final String TOPIC_DISCONNECTED = "$SYS/broker/clients/disconnected/id";

	/** A batch of arrived messages is handed to the listeners this long after the last one. */
	private static final long FLUSH_DELAY = 300L;

	/** Pending deliveries are resent when this long has passed after the last completed one. */
	private static final long DELIVERY_CHECK_DELAY = 10000L;

	private static ChatService instance;

	final Context context;

	MqttAsyncClient client;

	final Handler handler = new Handler(Looper.getMainLooper());

	final CommandDispatcher executor = new CommandDispatcher();

	final PayloadMessageDemuxEncoder encoder = new PayloadMessageDemuxEncoder();

	final PayloadMessageDemuxDecoder decoder = new PayloadMessageDemuxDecoder();

	final AppConfig.BadgeCounter counter = AppConfig.BadgeCounter.getInstance();

	final ArrayList<ChatServiceListener> chatListeners = new ArrayList<>();

	final ArrayList<ContentListener> contentListeners = new ArrayList<>();

	/** Sent messages by message id until their delivery completes. */
	final ConcurrentHashMap<String, DeliveryContext> pendingDeliveries = new ConcurrentHashMap<>();

	/** Arrived messages not yet handed to the listeners; guarded by chatListeners. */
	final ArrayList<TTTalkContent.ChatMessage> pendingContent = new ArrayList<>();

	/** Read times per topic still to be sent as read-enter; guarded by chatListeners. */
	final HashMap<String, Long> pendingRead = new HashMap<>();

	/** Per topic, the other clients of this user that have the room open. */
	final HashMap<String, HashSet<String>> openRooms = new HashMap<>();

	final DeliveryCallback callback;

	private final Runnable flushRunnable;

	final Runnable deliveryCheck = new DeliveryCheckRunnable(this);

	private volatile boolean connecting;

	private ChatService(Context context) {
		this.context = context.getApplicationContext();
		this.callback = new DeliveryCallback(this);
		this.flushRunnable = new FlushPendingNotifications(this);
		executor.start();
		// Messages left in a sending state by an earlier process are marked for resend.
		executor.submit(new MessageStateUpdateTask(this, 5));
	}

	public static synchronized ChatService getInstance(Context context) {
		if (instance == null) {
			instance = new ChatService(context);
		}
		return instance;
	}

	// ------------------------------------------------------------------ connection

	/** The broker URL from the settings (the MQTT server URL, kept as the app key). */
	static String getServerUrl() {
		return TTTalkApplication.getFeatureConfig().getMqttServerUrl();
	}

	private synchronized MqttAsyncClient getClient() throws MqttException {
		String url = getServerUrl();
		String clientId = AppConfig.Credentials.getMqttClientId();
		if (client != null && (!client.getServerURI().equals(url) || !client.getClientId().equals(clientId))) {
			try {
				client.close();
			} catch (MqttException e) {
				AppLog.warn(TAG, "getClient - close Exception=" + e.getMessage(), e);
			}
			client = null;
		}
		if (client == null) {
			client = new MqttAsyncClient(url, clientId, new MemoryPersistence());
			client.setCallback(callback);
		}
		return client;
	}

	public boolean isConnected() {
		return client != null && client.isConnected();
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void connect() {
		connect(null);
	}

	/**
	 * Connects with the stored client id; the listener hears the outcome. Nothing happens while
	 * connected or connecting, or without stored credentials.
	 */
	public void connect(IMqttActionListener listener) {
		if (!AppConfig.DeviceInfo.hasCredentials()) {
			AppLog.warn(TAG, "connect - no credentials");
			return;
		}
		if (isConnected() || connecting)
			return;
		try {
			MqttConnectOptions options = new MqttConnectOptions();
			// The broker keeps the subscriptions and queued messages of this client id.
			options.setCleanSession(false);
			options.setKeepAliveInterval(60);
			options.setUserName(AppConfig.Credentials.getMqttClientId());
			char[] password = AppConfig.Credentials.getPasswordChars();
			if (password != null)
				options.setPassword(password);
			connecting = true;
			getClient().connect(options, null, new ConnectionHandle(this, listener));
		} catch (MqttException e) {
			connecting = false;
			AppLog.warn(TAG, "connect - MqttException=" + e.getMessage(), e);
			if (listener != null)
				listener.onFailure(null, e);
		}
	}

	public void disconnect() {
		try {
			if (client != null && client.isConnected())
				client.disconnect();
		} catch (MqttException e) {
			AppLog.warn(TAG, "disconnect - MqttException=" + e.getMessage(), e);
		}
	}

	/**
	 * Subscribes to every stored chat room topic, the broker's disconnect notices and this client's
	 * push topic. Before the connection is up this is done by the connect callback; after
	 * sign-out (no credentials) nothing is subscribed, as connect does nothing then.
	 */
	public void subscribe() {
		if (!isConnected() || !AppConfig.DeviceInfo.hasCredentials())
			return;
		ArrayList<String> topics = new ArrayList<>();
		topics.add(TOPIC_DISCONNECTED);
		// pushes (alarms) for this user come on the client id the server handed out
		topics.add(AppConfig.Credentials.getMqttClientId());
		// a room another user makes is heard before it is stored: its first message fetches it
		topics.add(TTTalkContent.ChatRoom.buildTopicPath("+"));
		// the provider runs the selection as the whole statement
		Cursor cursor = context.getContentResolver().query(TTTalkContent.ChatRoom.ROOM_URI,
				null, "SELECT topic FROM TTT_CHATT_ROOM", null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String topic = cursor.getString(0);
					if (!TextUtils.isEmpty(topic) && !topics.contains(topic))
						topics.add(topic);
				}
			} finally {
				cursor.close();
			}
		}
		subscribe(topics.toArray(new String[0]));
	}

	public void subscribe(String[] topics) {
		int[] qos = new int[topics.length];
		for (int i = 0; i < qos.length; i++)
			qos[i] = 1;
		try {
			client.subscribe(topics, qos);
		} catch (MqttException e) {
			AppLog.warn(TAG, "subscribe - MqttException=" + e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------ publishing

	static IMqttDeliveryToken publish(ChatService service, String topic, byte[] payload,
			IMqttActionListener listener) throws MqttException {
		return service.client.publish(topic, payload, 1, false, null, listener);
	}

	static IMqttDeliveryToken publishWithListener(ChatService service, String topic, byte[] payload,
			IMqttActionListener listener) throws MqttException {
		return publish(service, topic, payload, listener);
	}

	/** Sends a pending message again; the receivers drop it by its message id if they have it. */
	static IMqttDeliveryToken publishDuplicate(ChatService service, String topic, byte[] payload)
			throws MqttException {
		return publish(service, topic, payload, null);
	}

	public void sendMessage(Context context, String userId, TTTalkContent.ChatMessage message,
			IMqttActionListener listener) {
		executor.submit(new SendChatMessageTask(this, 5, message, userId, listener));
	}

	/** Sends the room info (an invite) as contents from userId to the room's topic. */
	public void sendRoomInfoMessage(Context context, String topic, String userId, String contents) {
		executor.submit(new SendInviteUserMessageTask(this, 5, userId, contents, topic, null));
	}

	/** Sends the invited user ids and the room info as contents from userId to the room's topic. */
	public void sendInviteMessage(Context context, String topic, String userId, String contents) {
		executor.submit(new SendInviteReplyMessageTask(this, 5, userId, contents, topic, null));
	}

	/** Tells the room that userId leaves it; contents carry the room type. */
	public void sendExitMessage(Context context, String topic, String userId, String contents,
			IMqttActionListener listener) {
		executor.submit(new SendExitRoomMessageTask(this, 5, userId, contents, topic, listener));
	}

	/** Sends a video call invitation (contents) from userId to the room's topic. */
	public void sendTelefaceMessage(Context context, String topic, String userId, String contents,
			IMqttActionListener listener) {
		executor.submit(new SendVideoCallingMessageTask(this, 5, userId, contents, topic, listener));
	}

	public void sendReadEnter(String topic, long time) {
		executor.submit(new SendChatReadEnterTask(this, 5, time, topic));
	}

	public void sendReadLeave(String topic, String userId) {
		executor.submit(new SendChatLeaveTask(this, 5, topic, userId));
	}

	public void sendReadHere(String topic, String userId) {
		executor.submit(new SendChatReadHereTask(this, 5, topic, userId));
	}

	/** Runs a command on the chat queue, after what is queued before it. */
	public void submit(com.lorsatix.mthink.dispatch.Command command) {
		executor.submit(command);
	}

	// ------------------------------------------------------------------ rooms

	/** Another client of this user entered the room. */
	void handleReadEnter(String topic, String clientId) {
		synchronized (openRooms) {
			HashSet<String> clients = openRooms.get(topic);
			if (clients == null) {
				clients = new HashSet<>();
				openRooms.put(topic, clients);
			}
			clients.add(clientId);
		}
	}

	void handleReadLeave(String topic, String clientId) {
		synchronized (openRooms) {
			HashSet<String> clients = openRooms.get(topic);
			if (clients != null) {
				clients.remove(clientId);
				if (clients.isEmpty())
					openRooms.remove(topic);
			}
		}
	}

	/** This user's client went away: it no longer has any room open. */
	void removeClient(String clientId) {
		synchronized (openRooms) {
			for (Iterator<HashSet<String>> iterator = openRooms.values().iterator(); iterator.hasNext();) {
				HashSet<String> clients = iterator.next();
				clients.remove(clientId);
				if (clients.isEmpty())
					iterator.remove();
			}
		}
	}

	boolean isRoomOpen(String topic) {
		synchronized (openRooms) {
			return openRooms.containsKey(topic);
		}
	}

	public void clearRoom(String topic) {
		synchronized (openRooms) {
			openRooms.remove(topic);
		}
		synchronized (chatListeners) {
			pendingRead.remove(topic);
		}
	}

	public void removeRoom(String topic) {
		clearRoom(topic);
		try {
			if (isConnected())
				client.unsubscribe(topic);
		} catch (MqttException e) {
			AppLog.warn(TAG, "removeRoom - MqttException=" + e.getMessage(), e);
		}
	}

	public void removeRoom(TTTalkContent.ChatRoom room) {
		removeRoom(room.topic);
		notifyRoomChanged(room);
	}

	/**
	 * This user left the room: its row and read marks leave the store, its topic the
	 * subscriptions, and the chat listeners hear it closed.
	 */
	public void exitRoom(String topic, String userId) {
		TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
		TTTalkContent.ChatRoom room = store.findRoomByTopic(topic);
		store.removeMember(topic, userId);
		if (room == null) {
			removeRoom(topic);
			return;
		}
		room.delete(context);
		removeRoom(room);
	}

	/** A room was changed or closed elsewhere; the chat listeners hear it on the main thread. */
	public void updateRoom(TTTalkContent.ChatRoom room) {
		notifyRoomChanged(room);
	}

	void notifyRoomChanged(TTTalkContent.ChatRoom room) {
		handler.post(new MessageEventNotifyRunnable(this, room));
	}

	// ------------------------------------------------------------------ arrived messages

	/** Queues a stored message for the listeners; a burst of arrivals goes out as one batch. */
	static void dispatchMessage(ChatService service, TTTalkContent.ChatMessage message, long time) {
		synchronized (service.chatListeners) {
			service.pendingContent.add(message);
		}
		service.handler.removeCallbacks(service.flushRunnable);
		service.handler.postDelayed(service.flushRunnable, FLUSH_DELAY);
	}

	/** Hands the queued messages to the listeners now. */
	void flushPending() {
		handler.removeCallbacks(flushRunnable);
		handler.post(flushRunnable);
	}

	/** The raw payload as hex, for the debug file. */
	String decodePayload(byte[] payload) {
		StringBuilder builder = new StringBuilder();
		for (byte b : payload)
			builder.append(String.format("%02x", b & 0xff));
		return builder.toString();
	}

	// ------------------------------------------------------------------ listeners

	public void addListener(ChatServiceListener listener) {
		synchronized (chatListeners) {
			if (!chatListeners.contains(listener))
				chatListeners.add(listener);
		}
	}

	public void removeListener(ChatServiceListener listener) {
		synchronized (chatListeners) {
			chatListeners.remove(listener);
		}
	}

	public void addListener(ContentListener listener) {
		synchronized (contentListeners) {
			if (!contentListeners.contains(listener))
				contentListeners.add(listener);
		}
	}

	public void removeListener(ContentListener listener) {
		synchronized (contentListeners) {
			contentListeners.remove(listener);
		}
	}

	// ------------------------------------------------------------------ nested types

	/** Events of the chat connection and the chat rooms; called on the main thread. */
	public interface ChatServiceListener {
		void onConnected();

		void onChatClientConnectionLost(String senderId, String clientId);

		void onChatMessageEchoed(String topic, int type, String messageId, String message, long time);

		void onChatMessagesArrived(TTTalkContent.ChatMessage[] messages);

		void onReadEnterMessageArrived(String topic, String senderId, String clientId, long readTime,
				HashMap<String, Integer> readCounts);

		void onReadHereMessageArrived(String topic, String senderId, long timeStamp, String clientId);

		void onReadLeaveMessageArrived(String topic, String senderId, String clientId);

		void onNoticeInviteRoomArrived(String topic, TTTalkContent.ChatRoom room, TTTalkContent.ChatMessage message);

		void onNoticeInviteNoMessageArrived(String topic, String senderId, long timeStamp, TTTalkContent.ChatRoom room);

		void onNoticeExitRoomArrived(String topic, String senderId, TTTalkContent.ChatRoom room,
				TTTalkContent.ChatMessage message);

		void onNoticeExitMemberLeave(String topic, String senderId, TTTalkContent.ChatRoom room, String messageId);

		void onNoticeCloseRoomArrived(String topic, TTTalkContent.ChatRoom room);

		void onDeliveryProgress(String topic, int type, long value);

		void onDeliveryComplete(String topic, int type, String messageId);
	}

	/** Notifications (feeds, polls, notices, groups) that arrive as push messages. */
	public interface ContentListener {
		void onPushMessageArrived(TTTalkContent.NotificationItem notification);
	}

	/**
	 * One published message until its delivery completes: topic, message type, message id, time
	 * and the encoded payload; read-enter messages also keep the read time.
	 */
	static class DeliveryContext {
		final String topic;
		final int type;
		final String messageId;
		final long timestamp;
		final byte[] payload;
		final Long readTime;

		DeliveryContext(String topic, int type, String messageId, long timestamp, byte[] payload) {
			this(topic, type, messageId, timestamp, payload, null);
		}

		DeliveryContext(String topic, int type, String messageId, long timestamp, byte[] payload, Long readTime) {
			this.topic = topic;
			this.type = type;
			this.messageId = messageId;
			this.timestamp = timestamp;
			this.payload = payload;
			this.readTime = readTime;
		}
	}

	/** Holder for the commands that handle a push message: the service, the context and the store. */
	static class PushService {
		final ChatService chatService;
		final Context context;
		final TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
		final ChannelHolder updater;

		PushService(ChatService chatService) {
			this.chatService = chatService;
			this.context = chatService.context;
			this.updater = ChannelHolder.getInstance(context);
		}

		/** The push type as the logs name it. */
		String typeName(int type) {
			switch (type) {
			case 20:
			case 21:
				return "PUSH_FEED";
			case 30:
			case 31:
				return "PUSH_FEED_COMMENT";
			case 50:
				return "PUSH_USER_CHANGED";
			case 70:
				return "PUSH_APP_INSTALL";
			case 71:
				return "PUSH_APP_UNINSTALL";
			default:
				return "PUSH_" + type;
			}
		}
	}

	/** Outcome of a connect: on success subscribes, resends what is pending and tells the listeners. */
	static class ConnectionHandle implements IMqttActionListener {
		final ChatService outer;
		final IMqttActionListener listener;

		ConnectionHandle(ChatService outer, IMqttActionListener listener) {
			this.outer = outer;
			this.listener = listener;
		}

		@Override
		public void onSuccess(IMqttToken token) {
			outer.connecting = false;
			AppLog.debug(TAG, "MQTTNConnectListener.onConnected - connected");
			outer.subscribe();
			outer.executor.submit(new ConnectDuplicateSendTask(this, 5,
					TTTalkContent.ChannelStore.getInstance().listPendingChatMessages()));
			outer.handler.post(new ConnectedNotifyRunnable(this));
			if (listener != null)
				listener.onSuccess(token);
		}

		@Override
		public void onFailure(IMqttToken token, Throwable exception) {
			outer.connecting = false;
			AppLog.warn(TAG, "MQTTNConnectListener.onFailure - connect failed", exception);
			if (listener != null)
				listener.onFailure(token, exception);
		}
	}

	/** Paho's callback: each event becomes a command on the dispatcher or a post to the main thread. */
	static class DeliveryCallback implements MqttCallback {
		final ChatService service;
		final Context context;
		final TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
		final UploadCallback responseListener = new RequestPushStateListener(this);
		/** The room request for a message of an unknown room; one at a time. */
		HttpRequests.HttpTask pendingRequest;
		final ChannelHolder cache;

		DeliveryCallback(ChatService service) {
			this.service = service;
			this.context = service.context;
			this.cache = ChannelHolder.getInstance(context);
		}

		@Override
		public void connectionLost(Throwable cause) {
			AppLog.warn(TAG, "connectionLost - " + (cause != null ? cause.getMessage() : ""), cause);
			service.handler.post(new ConnectionLostNotifyRunnable(service, null));
			// the keep-alive job connects again, and arms its watchdog while the broker is away
			MQTTNServiceWatcher.reconnectClient(service.context);
		}

		@Override
		public void messageArrived(String topic, MqttMessage message) {
			service.executor.submit(new MessageArrivedTask(this, 5, topic, message));
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
			service.executor.submit(new DeliveryCompleteTask(this, 5, token));
			// What is still pending after a completed delivery is tried again shortly.
			service.handler.removeCallbacks(service.deliveryCheck);
			service.handler.postDelayed(service.deliveryCheck, DELIVERY_CHECK_DELAY);
		}
	}
}
