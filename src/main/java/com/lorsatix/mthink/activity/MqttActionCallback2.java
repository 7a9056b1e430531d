/*
 * Paho MQTT action callback. Success is ignored; failure makes the activity's chattAdapter redraw
 * its list, and the exception is not examined.
 */
package com.lorsatix.mthink.activity;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class MqttActionCallback2 implements IMqttActionListener {
    final ChattbotActivity activity;

    MqttActionCallback2(ChattbotActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        this.activity.chattAdapter.notifyDataSetChanged();
    }
}
