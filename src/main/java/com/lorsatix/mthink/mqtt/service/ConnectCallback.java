package com.lorsatix.mthink.mqtt.service;

import com.lorsatix.mthink.logging.AppLog;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Outcome of the connect started by the start or the reconnect action: a success resets the
 * back-off, a failure arms the watchdog with the next delay. Either way the job ends.
 */
class ConnectCallback implements IMqttActionListener {
    final MQTTNJobServiceWatcher service;

    ConnectCallback(MQTTNJobServiceWatcher service) {
        this.service = service;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        AppLog.warn("MQTTNJobServiceWatcher", "connect - onSuccess");
        MQTTNJobServiceWatcher.resetRetryCount();
        service.endJob();
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        AppLog.warn("MQTTNJobServiceWatcher", "connect - onFailure", exception);
        service.setWatchdog(service.getWakeupDelay(false));
        service.endJob();
    }
}
