/*
 * MQTT action listener bound to one chat upload message: when the action fails, every FileUploader
 * listener receives onError for that message while the listener list is locked; success is
 * ignored.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class FailureDispatcher implements IMqttActionListener
{
	final FileUploader owner;
	final TTTalkContent.ChatUploadMessage chatt;
	
	FailureDispatcher (FileUploader owner, TTTalkContent.ChatUploadMessage chatt) {
		this.owner = owner;
		this.chatt = chatt;
	}
	
	@Override
	public void onFailure (IMqttToken asyncActionToken, Throwable exception)
	{
		synchronized (this.owner.listeners) {
			for ( FileUploader.UploadListener l : this.owner.listeners ) {
				l.onError(this.chatt);
			}
		}
	}
	
	@Override
	public void onSuccess (IMqttToken asyncActionToken)
	{
	}
}
