/*
 * Handles the result of an MQTT action started by the chat screen. Success is ignored; on failure
 * a client reconnect is requested if the chat service is disconnected, and then the chat list is
 * redrawn.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.mqtt.service.MQTTNServiceWatcher;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class ChattMqttActionListener implements IMqttActionListener
{
    final ChattActivity activity;

    ChattMqttActionListener(ChattActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken)
    {
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception)
    {
        if( !this.activity.chatService.isConnected() )
        {
            MQTTNServiceWatcher.reconnectClient(activity);
        }
        // The list is redrawn after every failure, whether or not a reconnect was started.
        this.activity.chattAdapter.notifyDataSetChanged();
    }
}
