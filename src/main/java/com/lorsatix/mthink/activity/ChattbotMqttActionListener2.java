/*
 * Reacts to the result of an MQTT publish from the chatbot screen. On success it launches another
 * application's entry activity with a data URI built by the activity. On failure it logs the
 * reason code when file logging is on, then shows a network error dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.Intent;
import android.net.Uri;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class ChattbotMqttActionListener2 implements IMqttActionListener
{
    final ChattbotActivity activity;

    ChattbotMqttActionListener2(ChattbotActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken)
    {
        try
        {
            final String phoneName = "air.thingthing";
            final String classPath = "air.thingthing.AppEntry";
            Intent intent = new Intent();
            // The target is named by explicit package and class. If that application is absent,
            // startActivity throws ActivityNotFoundException, and the catch below logs it instead
            // of letting it propagate.
            intent.setClassName(phoneName, classPath);
            intent.setData( Uri.parse(activity.buildTelefaceSchema(false)) );
            activity.startActivity(intent);
        }
        catch( Exception exception )
        {
            AppLog.warn("ChattbotActivity", "sendVideoCalling - start Teleface Application, Exception=" + exception.getMessage(), exception);
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception)
    {
        if( AppLog.fileLogEnabled )
        {
            try
            {
                // Any exception while reading the token's exception, such as a null one, is
                // swallowed. Logging therefore never stops the error dialog below.
                int reasonCode = asyncActionToken.getException().getReasonCode();
                AppLog.warn("ChattbotActivity", "onFailure - [PUBLISH] sendVideoCalling - reasonCode=" + reasonCode, exception);
            }
            catch( Exception ex )
            {
            }
        }
        // This runs on every failure, whether or not the logging branch ran.
        MessageDialog.show(activity, 4278190080L, R.string.error_network_server_connecting, null).show();
    }
}
