/*
 * Reacts to the outcome of an MQTT action for the chat screen. Success does nothing. On failure
 * the list is redrawn, and if the chat service reports no connection, a reconnect is requested
 * through MQTTNServiceWatcher.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.mqtt.service.MQTTNServiceWatcher;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class ChattActivityMqttListener implements IMqttActionListener {
    final ChattActivity activity;
    ChattActivityMqttListener(final ChattActivity that) {
        activity = that;
    }
    @Override
    public void onSuccess(IMqttToken mqttToken) {
    }
    @Override
    public void onFailure(IMqttToken mqttToken, Throwable t) {
        // The adapter is refreshed on every failure, before the connection is checked.
        activity.chattAdapter.notifyDataSetChanged();
        if (activity.chatService.isConnected() == false) {
            // Disconnected unexpected, reconnect
            MQTTNServiceWatcher.reconnectClient(activity);
        }
    }
}
