/*
 * Reacts to the result of publishing the chat room exit message over MQTT. On success it sends the
 * server-side room exit request through ServerApi and keeps that task on the activity. On failure
 * it logs the reason code when file logging is on and shows a connection error dialog.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ChattPublishListener implements IMqttActionListener 
{	
	final ChattActivity activity;
	ChattPublishListener(ChattActivity in)		{ activity = in; }
	
	@Override
	public void onSuccess(IMqttToken asyncActionToken) 
	{
		// The drawer task is posted only when the drawer is open, but the exit request
		// is sent either way.
		if (activity.drawerLayout.isDrawerOpen(activity.drawerMenuPane))
		{
			activity.listView.post(new ChattbotRefreshTask2(this));
		}
		
		// Exit chatt room
		activity.exitRoomTask= ServerApi.requestChatRoomExit(activity, 6, activity.userId,
				activity.chattRoom.type, activity.chattRoom.topic, activity.requestCallback);
	}

	@Override
	public void onFailure(IMqttToken asyncActionToken, Throwable exception) 
	{ 
		if (AppLog.fileLogEnabled)			
			try { AppLog.warn("ChattActivity", "onFailure - [PUBLISH] sendExitRoomMessage - " +
					"reasonCode="+ asyncActionToken.getException().getReasonCode(), exception); } catch (Exception ignored) {}
		
		MessageDialog.show(activity, 4278190080L, 
				R.string.error_network_server_connecting, null).show();
	}
}
