/*
 * Runs after the splash screen to open the next screen and close the splash, unless back was
 * pressed or the feature config reports the feature unavailable. Feature four opens the notice
 * screen; otherwise the feature config's write intent is started, falling back to DefaultSettings
 * when it is null.
 */
package com.lorsatix.mthink.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.settings.DefaultSettings;

class SplashNavigator implements Runnable {

    final TTTalkMainSplash splash;

    SplashNavigator(TTTalkMainSplash splash) {

        this.splash = splash;
    }

    @Override
    public void run() {

        if (splash.backPressed) return;

        if (!TTTalkApplication.getFeatureConfig().isFeatureAvailable(splash)) return;

        if (AppConfig.DeviceInfo.isFeatureFourEnabled()) {
            NoticeActivity.startNotice(splash);

        } else {
            Intent intent = TTTalkApplication.getFeatureConfig().makeWriteIntent(splash);
            if (intent == null) intent = new DefaultSettings().makeWriteIntent(splash);
            // The extra is added only when both values are non-empty and equal.
            if (!TextUtils.isEmpty(splash.userId) && !TextUtils.isEmpty(splash.password)) {

                if(splash.userId.equals(splash.password)){
                    intent.putExtra("MAIN_EXTRA_EQUAL_ID_PW", true);
                }
            }
            splash.startActivity(intent);
        }

        // The splash closes without a transition animation once the next screen has been started.
        splash.overridePendingTransition(0, 0);
        splash.finish();
    }
}
