/*
 * MQTT action listener for ChattActivity that ignores success. On failure it redraws the chat list
 * and, if the chat service is not connected, asks MQTTNServiceWatcher to reconnect.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.mqtt.service.MQTTNServiceWatcher;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class MqttFailureListener implements IMqttActionListener {
    final ChattActivity activity;

    MqttFailureListener(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(IMqttToken mqttToken) {
    }

    @Override
    public void onFailure(IMqttToken mqttToken, Throwable throwable) {
        this.activity.chattAdapter.notifyDataSetChanged();
        if (!this.activity.chatService.isConnected()) {
            MQTTNServiceWatcher.reconnectClient(this.activity);
        }
    }
}
