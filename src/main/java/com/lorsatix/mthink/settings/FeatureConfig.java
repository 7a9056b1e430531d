/*
 * Declares what an implementation must supply: which numbered options start on, web and MQTT
 * server addresses and ports, intents for the list, option, settings and write screens, excluded
 * file extensions, privacy text, title, and settings or menu item lists. UserSettings gets the
 * active implementation from TTTalkApplication and asks isDefaultOptionOn for a flag's fallback
 * when none is stored.
 */
package com.lorsatix.mthink.settings;

import android.content.Context;
import android.content.Intent;

import com.lorsatix.mthink.activity.RingtoneSettingsFragment;
import com.lorsatix.mthink.activity.SettingsItems;

import java.util.ArrayList;

/**
 * Product별 설정 및 기능을 변경할 수 있도록 디자인
 */
public interface FeatureConfig {

    /**
     * Takes a numeric option id. UserSettings passes, for example, 9 for its share-outside flag
     * and 14 for its user-photo flag.
     */
    boolean isDefaultOptionOn(int optionId);
    ArrayList<Integer> getOptionIds();
    ArrayList<Integer> getDefaultOptionIds();

    boolean isFeatureAvailable(Context context);

    void setWebServerUrl(String serverURL);
    String getServerUrl();

    void setMqttServerUrl(String appKey);
    String getMqttServerUrl();

    void setWebServerPort(int mode);
    int getWebServerSslPort();
    Intent makeListIntent(Context context);
    Intent makeOptionIntent(Context context, int listMode);
    Intent makeSettingsIntent(Context context);

    String getPrivacyPolicyText();

    String getTitle();
    Intent makeWriteIntent(Context context);

    ArrayList<String> getExcludedExtensions();

    int getWebServerPort();

    ArrayList<SettingsItems.BaseSettingItem> loadTabItems(final Context context);

    ArrayList<SettingsItems.BaseSettingItem> getSections();

    ArrayList<RingtoneSettingsFragment.RingtoneItem> loadMenuItems(final Context context);
}
