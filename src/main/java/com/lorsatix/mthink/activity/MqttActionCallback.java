/*
 * Success does nothing. A failed MQTT action refreshes chattAdapter so ChattbotActivity's chat
 * list redraws.
 */
package com.lorsatix.mthink.activity;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class MqttActionCallback implements IMqttActionListener {
	final ChattbotActivity activity;
	
	MqttActionCallback(ChattbotActivity a) {
		this.activity = a;
	}
	
	@Override
	public void onSuccess(IMqttToken token) {
		
	}
	
	@Override
	public void onFailure(IMqttToken token, Throwable exception) {
		activity.chattAdapter.notifyDataSetChanged();
	}
}
