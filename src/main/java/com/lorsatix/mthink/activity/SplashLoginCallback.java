/*
 * Handles the splash login dialog's submit. The credentials are kept on the splash activity, a
 * phone-state permission check may stop the submit first, and then login either starts at once or
 * waits for a DNS lookup of the user's domain. When feature option 2 is on, the address must have
 * an '@' after its first character, and DnsLookupTask resolves the servers before login; otherwise
 * the dialog closes and login starts directly.
 */
package com.lorsatix.mthink.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.settings.FeatureConfig;
import com.lorsatix.mthink.ui.dialog.LoginDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.util.TaskExecutor;

class SplashLoginCallback implements LoginDialog.LoginListener {
    final TTTalkMainSplash splash;

    SplashLoginCallback(TTTalkMainSplash activity) {
        splash = activity;
    }

    @Override
    public void onLogin(DialogInterface dialog, String email, String password) {
        splash.userId = email;
        splash.password = password;

        // devices reporting this android_id need the phone state permission first
        boolean hidden = "9774d56d682e549c".equals(Settings.Secure.getString(splash.getContentResolver(), "android_id"));
        // The permission is asked for only on API 23 and above, where runtime permissions exist;
        // the dialog then ends this submit and PhonePermissionDialogListener takes over.
        if (hidden && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!com.nabinbhandari.android.permissions.Permissions.isGranted(splash, Manifest.permission.READ_PHONE_STATE)) {
                MessageDialog.show(splash, 4278190080L, R.string.permission_info_phone_state, new PhonePermissionDialogListener(this)).show();
                return;
            }
        }

        FeatureConfig settings = TTTalkApplication.getFeatureConfig();
        if (settings.isDefaultOptionOn(2)) {
            // indexOf > 0 also rejects an address that starts with '@'; e.g. 'user@corp' gives the
            // domain 'corp'.
            if (email.indexOf("@") > 0) {
                int pos = email.indexOf("@") + 1;
                String userDomain = email.substring(pos);
                TaskExecutor.executeTask(new DnsLookupTask(this, userDomain, settings, dialog), new Void[0]);
            } else {
                MessageDialog.show(splash, 4278190080L, R.string.error_dns_user_id_format, null).show();
            }
        } else {
            splash.showLoginProgress(false);
            dialog.dismiss();

            splash.loginTask = splash.login(splash.isHitApp, false, splash.userId, splash.password, splash.firstLaunch, splash.deviceToken);
        }
    }
}
