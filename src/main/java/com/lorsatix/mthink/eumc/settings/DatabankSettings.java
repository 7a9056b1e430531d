/*
 * Provides a fixed feature configuration: option id lists, per-type default on/off flags,
 * side-menu tab items and server addresses. Server values go through the nested ServerSettings
 * singleton, which loads them once from a private SharedPreferences file and then serves them from
 * memory. Each setter updates the in-memory field first and then writes the preference. The static
 * block's values replace a missing URL and act as the port defaults when no port is stored.
 * Several interface methods return null, so callers must check lists and intents for null.
 */
package com.lorsatix.mthink.eumc.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.activity.RingtoneSettingsFragment;
import com.lorsatix.mthink.activity.SettingsItems;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.settings.FeatureConfig;

import java.util.ArrayList;

/**
 * Fixed feature configuration; the setters persist the server addresses through ServerSettings,
 * and the getters return the stored values, or the static defaults set below while none is stored.
 */
public class DatabankSettings implements FeatureConfig {

    /**
     * Returned by getServerUrl while no API URL is stored, and assigned only in the static block.
     */
    private static String serverUrl;
    /**
     * Passed to the ServerSettings constructor as the default when API_SERVER_PORT is absent.
     */
    private static int serverPort;
    private static int serverSslPort;
    private static String mqttUrl;

    /**
     * Ids 0 to 4 for getOptionIds, which returns this same list each time, so a caller that edits
     * it changes what every later caller sees.
     */
    private static ArrayList<Integer> feedTypes = new ArrayList<>();
    /**
     * Filled in the order 1, 3, 5, 4, 8 and, like feedTypes, returned without copying.
     */
    private static ArrayList<Integer> notifyTypes;

    static {
        feedTypes.add(0);
        feedTypes.add(1);
        feedTypes.add(2);
        feedTypes.add(3);
        feedTypes.add(4);
        serverUrl = "https://messenger.hospital.example";
        serverPort = 80;
        serverSslPort = 443;
        mqttUrl = "ssl://messenger.hospital.example:8883";
        notifyTypes = new ArrayList<>();
        notifyTypes.add(1);
        notifyTypes.add(3);
        notifyTypes.add(5);
        notifyTypes.add(4);
        notifyTypes.add(8);
    }

    @Override
    public void setWebServerUrl(String url) {
        // The in-memory URL takes the given value, so passing null makes getServerUrl fall back to
        // serverUrl.
        ServerSettings.getInstance().setApiUrl(url);
    }

    @Override
    public void setMqttServerUrl(String key) {
        ServerSettings.getInstance().setMqttUrl(key);
    }

    @Override
    public void setWebServerPort(int mode) {
        // The value is stored under API_SERVER_PORT_SSL and is read back by getWebServerSslPort,
        // not by getWebServerPort.
        ServerSettings.getInstance().setApiSslPort(mode);
    }

    @Override
    public String getMqttServerUrl() {
        String url = ServerSettings.getInstance().getMqttUrl();
        return url != null ? url : mqttUrl;
    }

    @Override
    public int getWebServerSslPort() {
        // No null fallback is needed because the int already defaulted to serverSslPort (443) when
        // it was loaded.
        return ServerSettings.getInstance().getApiSslPort();
    }

    @Override
    public String getServerUrl() {
        String url = ServerSettings.getInstance().getApiUrl();
        return url != null ? url : serverUrl;
    }

    /**
     * Consent text for the collection and use of personal information.
     */
    @Override
    public String getPrivacyPolicyText() {
        // The text is a literal with a leading newline, not a string resource, so it reads the
        // same on every device locale.
        return "\n" +
                "개인정보 수집 및 이용 안내\n" +
                "한빛대학교 한빛의료원 톡 서비스 관련하여 수집한 정보를 관리함에 있어서 「개인정보보호법」에서 규정하고 있는\n" +
                " 책임과 의무를 준수하고 있으며 제공자가 동의한 내용 외 다른 목적으로는 활용하지 않음을 알려드립니다.\n" +
                "\n" +
                "1. 개인정보 수집 및 이용에 관한 사항\n" +
                "[개인정보 수집·이용 목적]\n" +
                "- 한빛대학교 한빛의료원 병원업무의 원활한 의사소통 및 톡 서비스(PUSH알림, 채널서비스, 부서 그룹핑 및 채팅) 활용\n" +
                "- 한빛대학교 한빛의료원 톡서비스를 활용하는 외부인(학생, 교직원 이외)의 사용자를 식별하기 위함\n" +
                "\n" +
                "[수집하는 개인정보의 항목]\n" +
                "- 필수항목 : \n" +
                "[교직원] 성명, 사원번호, 부서명, 보직명, 휴대폰번호, 이메일\n" +
                "[외부인] 성명, 사원번호, 부서명, 휴대폰번호, 이메일\n" +
                "\n" +
                "[개인정보 보유 및 이용기간]\n" +
                "- 교직원(정규직, 비정규직 등) : 임용만료 시\n" +
                "- 외부인 : 신청당시 사용목적(최초 사용신청 당시의 목적 등)이 완료될때 까지 보유\n" +
                "\n" +
                "한빛대학교 한빛의료원의 이용목적이 달성된 후에는 해당 자료를 지체없이 파기합니다.\n" +
                "\n" +
                "*\u00a0 위와 같이 필수항목의 개인정보의 수집 및 이용에 대하여 동의하십니까?\n" +
                "귀하께서는 위와 같이 개인정보 수집이용을 동의하지 않을 수 있습니다. \n" +
                "   동의 거부 시 한빛대학교 한빛의료원 톡 서비스는 제한됩니다.\n" +
                "\n" +
                "2. 개인정보처리에 관한 자세한 사항은 한빛대학교 의료원의 홈페이지( http://www.hospital.example )에 공개하고 있는 “개인정보처리방침”을 참고하시기 바랍니다.\n" +
                "\n" +
                "   상기 본인은 “개인정보의 활용 동의서” 내용을 읽고 명확히 이해하였으며, 이에 동의합니다.";
    }

    @Override
    public int getWebServerPort() {
        // Nothing in this class writes API_SERVER_PORT, so this gives the stored value if the
        // preferences hold one, else serverPort (80).
        return ServerSettings.getInstance().getApiPort();
    }

    @Override
    public ArrayList<String> getExcludedExtensions() {
        // This returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public ArrayList<Integer> getOptionIds() {
        return feedTypes;
    }

    @Override
    public ArrayList<Integer> getDefaultOptionIds() {
        return notifyTypes;
    }

    @Override
    public ArrayList<SettingsItems.BaseSettingItem> loadTabItems(Context context) {
        ArrayList<SettingsItems.BaseSettingItem> items = new ArrayList<SettingsItems.BaseSettingItem>();

        Resources res = context.getResources();
        SettingsItems.BaseSettingItem settingItem;

        // Each item's minValue carries one of the ids from getOptionIds (0, 2, 1, 4 in list order;
        // id 3 gets no tab), and defaultValue carries a drawable resource id; only this first item
        // sets a hint.
        settingItem = new SettingsItems.TextSettingItem(res.getString(R.string.side_menu_all_feed));
        settingItem.minValue = 0;
        settingItem.defaultValue = R.drawable.menu_ic_all_feed;
        settingItem.hint = res.getString(R.string.board);
        items.add(settingItem);
        settingItem = new SettingsItems.TextSettingItem(res.getString(R.string.side_menu_sent_feed));
        settingItem.minValue = 2;
        settingItem.defaultValue = R.drawable.menu_ic_my_feed;
        items.add(settingItem);
        settingItem = new SettingsItems.TextSettingItem(res.getString(R.string.side_menu_unread_feed));
        settingItem.minValue = 1;
        settingItem.defaultValue = R.drawable.menu_ic_not_read;
        items.add(settingItem);
        settingItem = new SettingsItems.TextSettingItem(res.getString(R.string.side_menu_poll));
        settingItem.minValue = 4;
        settingItem.defaultValue = R.drawable.menu_ic_poll;
        items.add(settingItem);

        // The list is built fresh on each call, so changing it does not affect later calls.
        return items;
    }

    @Override
    public ArrayList<SettingsItems.BaseSettingItem> getSections() {
        return null;
    }

    @Override
    public ArrayList<RingtoneSettingsFragment.RingtoneItem> loadMenuItems(Context mContext) {
        return null;
    }

    /**
     * This and the other Intent factories below return null for every input.
     */
    @Override
    public Intent makeListIntent(Context mContext) {
        return null;
    }

    @Override
    public Intent makeWriteIntent(Context mContext) {
        return null;
    }

    @Override
    public Intent makeSettingsIntent(Context mContext) {
        return null;
    }

    @Override
    public Intent makeOptionIntent(Context mContext, int type) {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Whether the option of the given type is on by default.
     */
    @Override
    public boolean isDefaultOptionOn(int type) {
        // For example, of the default ids 1, 3, 5, 4, 8 only 3 and 5 are on. Types with no case,
        // such as 0 or 6, fall to default and give false.
        switch (type) {
            case 1:
                return false;

            case 2:
                return false;

            case 3:
                return true;

            case 4:
                return false;

            case 5:
                return true;

            case 7:
                return true;

            case 8:
                return false;

            case 9:
                return false;

            case 10:
                return true;

            case 11:
                return true;

            case 12:
                return false;

            case 13:
                return false;

            case 14:
                return true;

            case 15:
                return true;

            case 16:
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean isFeatureAvailable(Context context) {
        return true;
    }

    public static class ServerSettings {

        /**
         * This is created on the first getInstance call and reused after that.
         */
        private static ServerSettings instance;

        private SharedPreferences preferences;

        /**
         * Null means no URL is stored; the outer getters then substitute the static defaults.
         */
        private String apiUrl = null;
        /**
         * These initial values are replaced in the constructor by the stored values or the outer
         * defaults.
         */
        private int apiPort = 80;

        private int apiSslPort = 443;

        private String mqttUrl = null;

        /**
         * The method is synchronized so that concurrent first calls create only one instance.
         * TTTalkApplication.appContext must be set before the first call, because the constructor
         * opens the preferences through it.
         */
        public static synchronized ServerSettings getInstance() {
            if (instance == null) {
                instance = new ServerSettings();
            }

            return instance;
        }

        private ServerSettings() {
            preferences = TTTalkApplication.appContext.getSharedPreferences("ServerSettingPreferences", Context.MODE_PRIVATE);
            apiUrl = preferences.getString("API_SERVER_URL", null);
            // Reading the outer static fields here initializes DatabankSettings first, so the
            // defaults already hold 80 and 443.
            apiPort = preferences.getInt("API_SERVER_PORT", serverPort);
            apiSslPort = preferences.getInt("API_SERVER_PORT_SSL", serverSslPort);
            // This key must match the one setMqttUrl writes character for character, or a saved
            // MQTT URL is never loaded.
            mqttUrl = preferences.getString("MQTT_SREVER_URL", null);
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public int getApiPort() {
            return apiPort;
        }

        public int getApiSslPort() {
            return apiSslPort;
        }

        public String getMqttUrl() {
            return mqttUrl;
        }

        public void setMqttUrl(String url) {
            mqttUrl = url;

            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("MQTT_SREVER_URL", mqttUrl);
            // commit writes synchronously and returns false if the write fails; apply then queues
            // an asynchronous write. The field was already updated, so getters see the new value
            // either way.
            if (!editor.commit()) {
                editor.apply();
            }
        }


        public void setApiUrl(String url) {
            apiUrl = url;

            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("API_SERVER_URL", apiUrl);
            // Uses the same commit-then-apply sequence as setMqttUrl.
            if (!editor.commit()) {
                editor.apply();
            }
        }

        public void setApiSslPort(int ssl) {
            apiSslPort = ssl;

            SharedPreferences.Editor editor = preferences.edit();

            editor.putInt("API_SERVER_PORT_SSL", apiSslPort);
            // Uses the same commit-then-apply sequence as setMqttUrl.
            if (!editor.commit()) {
                editor.apply();
            }
        }

    }

}
