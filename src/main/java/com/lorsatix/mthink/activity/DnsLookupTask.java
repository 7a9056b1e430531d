/*
 * Resolves the domain of a user's login address to the web and MQTT servers through DNS SRV
 * lookups in the background, then writes the resulting addresses into the feature config.
 * doInBackground returns 0 once both lookups give records and the settings are written, and -1 on
 * a missing record set or any exception. onPostExecute then either closes the login dialog and
 * starts the splash login, or shows an error and leaves the dialog open.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.FeatureConfig;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.Type;

class DnsLookupTask extends AsyncTask<Void, Void, Integer> {
    final SplashLoginCallback owner;
    final String userDomain;
    final FeatureConfig settings;
    final DialogInterface dialog;

    DnsLookupTask(SplashLoginCallback o, String dom, FeatureConfig st, DialogInterface dlg) {
        owner = o;
        userDomain = dom;
        settings = st;
        dialog = dlg;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        try {
            // look up the web and MQTT server records (type 33) of the user's domain
            final Record[] webServerRecords = new Lookup("_mthink-web._tcp." + userDomain, Type.SRV).run();
            final Record[] mqttServerRecords = new Lookup("_mthink-mqtt._tcp." + userDomain, Type.SRV).run();
            // Both record sets must be present; if either lookup gives null, nothing is stored.
            if (webServerRecords != null && mqttServerRecords != null) {
                // Only the first record of each set is used, whatever the priority or weight of
                // the others.
                final SRVRecord webServerInfo = (SRVRecord) webServerRecords[0];
                final SRVRecord mqttServerInfo = (SRVRecord) mqttServerRecords[0];
                final String webhost = webServerInfo.getTarget().toString();
                final String mqtthost = mqttServerInfo.getTarget().toString();

                String webServerURL = String.format("https://%s", webhost.substring(0, webhost.lastIndexOf(".")));
                settings.setWebServerUrl(webServerURL);
                settings.setWebServerPort(webServerInfo.getPort());
                String mqttServerURL = String.format("tcp://%s:%d", mqtthost.substring(0, mqtthost.lastIndexOf(".")), mqttServerInfo.getPort());
                settings.setMqttServerUrl(mqttServerURL);

                return 0;
            }

        } catch (Exception e) {
            AppLog.error("TTTalkMainSplash", "onLoginSubmit - Exception=" + e.getMessage(), e);
        }

        return -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 0) {
            owner.splash.showLoginProgress(false);
            dialog.dismiss();
            owner.splash.loginTask = owner.splash.login(owner.splash.isHitApp, false, owner.splash.userId, owner.splash.password, owner.splash.firstLaunch, owner.splash.deviceToken);
        } else {
            MessageDialog.show(owner.splash, 4278190080L, R.string.error_dns_server_url_notfound, null).show();
        }
    }
}
