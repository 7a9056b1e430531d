/*
 * Paho action listener: a failed MQTT action tells the chat adapter that its data changed so the
 * list redraws, while a successful action does nothing here.
 */
package com.lorsatix.mthink.activity;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class MqttFailureNotifier implements IMqttActionListener
{
    final ChattbotActivity activity;

    MqttFailureNotifier(ChattbotActivity paramChattbotActivity)
    {
        this.activity = paramChattbotActivity;
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception)
    {
        this.activity.chattAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken)
    {
    }
}
