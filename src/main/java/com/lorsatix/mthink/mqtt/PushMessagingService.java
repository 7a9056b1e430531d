package com.lorsatix.mthink.mqtt;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the push messages Firebase hands to the app and runs each as a PushMessageTask on the
 * chat service's dispatcher. A message's data holds the push type (eventType), its JSON payload
 * (message) and the server's id of the push (pushId), under the names the server's alarms use.
 */
public class PushMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> data = remoteMessage.getData();
		ChatService chat = ChatService.getInstance(getApplicationContext());
		chat.submit(new PushMessageTask(new ChatService.PushService(chat), 5,
				Integer.parseInt(data.get("eventType")), data.get("message"), data.get("pushId")));
	}
}
