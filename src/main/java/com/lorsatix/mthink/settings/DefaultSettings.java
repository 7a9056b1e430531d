/*
 * Supplies one fixed FeatureConfig whose values are hard-coded in static fields and filled once,
 * in a static block, when the class loads. That block builds a list of option ids 0 to 4 and an
 * ordered list of five LimitSettingItem menu entries, each with a label, a limit and a detail
 * string. getOptionIds and getSections hand out those same static lists, so a change made by one
 * caller is seen by all. Several getters return null or constants, and the setters ignore their
 * arguments. The three intent builders target the splash, notification and main activities, each
 * with its own launch flags.
 */
package com.lorsatix.mthink.settings;

import android.content.Context;
import android.content.Intent;

import com.lorsatix.mthink.activity.NotificationActivity;
import com.lorsatix.mthink.activity.RingtoneSettingsFragment;
import com.lorsatix.mthink.activity.SettingsItems;
import com.lorsatix.mthink.activity.TTTalkMainActivity;
import com.lorsatix.mthink.activity.TTTalkMainSplash;
import com.lorsatix.mthink.eumc.R;

import java.util.ArrayList;

public class DefaultSettings implements FeatureConfig {
    /**
     * Shared by every caller of getOptionIds for the life of the process.
     */
    static private ArrayList<Integer> sectionTypes = new ArrayList<>();
    static private ArrayList<SettingsItems.BaseSettingItem> menuItems;
    /**
     * Returned by getWebServerPort.
     */
    static private int tabCount = 80;
    static private String title = "http://dev.example";
    static private String serverUrl = "tcp://dev.example:1883";
    /**
     * Returned by getWebServerSslPort.
     */
    static private int listMode = 443;

    static {
        sectionTypes.add(0);
        sectionTypes.add(1);
        sectionTypes.add(2);
        sectionTypes.add(3);
        sectionTypes.add(4);

        // List order is the order getSections returns the items in.
        menuItems = new ArrayList<>();
        SettingsItems.LimitSettingItem lecturetime = new SettingsItems.LimitSettingItem("수업시간표");
        lecturetime.hint = "브라우저 연동";
        lecturetime.defaultValue = R.drawable.menu_ic_section_chanel;
        lecturetime.limit = 30;
        lecturetime.detail = "https://m.campus.example/haksa/sggu/sggu0001001.page?apiUrl=%2FHASA%2FA201300019.json&apiUrlPath=%2FHASA%2FA201300019.json&apiUrlParam=&menu_id=M008256&requestType=page";
        menuItems.add(lecturetime);

        // No hint or defaultValue is set here, so those keep whatever the LimitSettingItem
        // constructor gives them.
        SettingsItems.LimitSettingItem grade = new SettingsItems.LimitSettingItem("학기별 성적 조회");
        grade.limit = 30;
        grade.detail = "https://m.campus.example/haksa/sujk/sujk001001.page?apiUrl=%2FHASA%2FA201300024.json&apiUrlPath=%2FHASA%2FA201300024.json&apiUrlParam=&menu_id=M008258&requestType=page";
        menuItems.add(grade);

        SettingsItems.LimitSettingItem diagnosis = new SettingsItems.LimitSettingItem("졸업 사정 조회");
        diagnosis.limit = 30;
        diagnosis.detail = "https://m.campus.example/haksa/jusj/jusj001001.page?apiUrl=%2FHASA%2FA201300025.json&apiUrlPath=%2FHASA%2FA201300025.json&apiUrlParam=&menu_id=M008260&requestType=page";
        menuItems.add(diagnosis);

        // This item is listed but built with selected = false. Its detail is identical to grade's.
        SettingsItems.LimitSettingItem attendance = new SettingsItems.LimitSettingItem("대출현황");
        attendance.hint = "웹뷰 연동";
        attendance.selected = false;
        attendance.defaultValue = R.drawable.menu_ic_section_chanel;
        attendance.limit = 10;
        attendance.detail = "https://m.campus.example/haksa/sujk/sujk001001.page?apiUrl=%2FHASA%2FA201300024.json&apiUrlPath=%2FHASA%2FA201300024.json&apiUrlParam=&menu_id=M008258&requestType=page";
        menuItems.add(attendance);

        // Unlike the other items, detail here is a dotted identifier rather than a URL, paired
        // with limit 40.
        SettingsItems.LimitSettingItem app = new SettingsItems.LimitSettingItem("모바일 스마트캠퍼스");
        app.hint = "앱 연동";
        app.defaultValue = R.drawable.menu_ic_section_chanel;
        app.limit = 40;
        app.detail = "kr.ac.hanyang.m";
        menuItems.add(app);
    }

    /**
     * Returns true for every context, including null.
     */
    @Override
    public boolean isFeatureAvailable(Context context) {
        return true;
    }

    @Override
    public String getMqttServerUrl() {
        // Returns null even though a serverUrl field exists; that field is returned only by
        // getServerUrl.
        return null;
    }

    @Override
    public void setMqttServerUrl(String appKey) {

    }

    @Override
    public Intent makeOptionIntent(Context context, int type) {
        Intent intent = new Intent(context, TTTalkMainSplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(TTTalkMainSplash.launchErrorExtra, type);

        return intent;
    }

    @Override
    public ArrayList<Integer> getDefaultOptionIds() {
        // Always null, as are getExcludedExtensions, loadTabItems and loadMenuItems, so callers must handle
        // null.
        return null;
    }

    /**
     * Returns true only for ids 3, 5, 8, 10, 11, 14, 15 and 16; any other id, including 6, 13, 0
     * and negatives, reaches the final false.
     */
    @Override
    public boolean isDefaultOptionOn(int id) {
        if (id == 1) {
            return false;
        } else if (id == 2) {
            return false;
        } else if (id == 3) {
            return true;
        } else if (id == 4) {
            return false;
        } else if (id == 5) {
            return true;
        } else if (id == 7) {
            return false;
        } else if (id == 8) {
            return true;
        } else if (id == 9) {
            return false;
        } else if (id == 10) {
            return true;
        } else if (id == 11) {
            return true;
        } else if (id == 12) {
            return false;
        } else if (id == 14) {
            return true;
        } else if (id == 15) {
            return true;
        } else if (id == 16) {
            return true;
        }

        return false;
    }

    @Override
    public int getWebServerPort() {
        return tabCount;
    }

    @Override
    public ArrayList<String> getExcludedExtensions() {
        return null;
    }

    @Override
    public ArrayList<SettingsItems.BaseSettingItem> loadTabItems(Context context) {
        return null;
    }

    @Override
    public int getWebServerSslPort() {
        return listMode;
    }

    /**
     * The parameter is named like the listMode field but is ignored, so getWebServerSslPort keeps
     * returning 443.
     */
    @Override
    public void setWebServerPort(int listMode) {

    }

    @Override
    public String getPrivacyPolicyText() {
        // Always null: there is no agreement text to show.
        return null;
    }

    @Override
    public void setWebServerUrl(String serverUrl) {

    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ArrayList<Integer> getOptionIds() {
        return sectionTypes;
    }

    /**
     * setFlags replaces any existing flags. NO_HISTORY keeps the notification screen off the back
     * stack once the user leaves it, and unlike the other two builders this intent carries no
     * NEW_TASK.
     */
    @Override
    public Intent makeListIntent(Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public Intent makeSettingsIntent(Context context) {
        // NEW_TASK together with CLEAR_TASK clears the target task before the splash starts, so
        // the splash becomes its root activity.
        Intent intent = new Intent(context, TTTalkMainSplash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    public Intent makeWriteIntent(Context context) {
        // addFlags adds CLEAR_TOP to the intent's existing flags, so an existing main activity
        // comes to the top with the activities above it finished.
        Intent intent = new Intent(context, TTTalkMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public ArrayList<SettingsItems.BaseSettingItem> getSections() {
        return menuItems;
    }

    @Override
    public ArrayList<RingtoneSettingsFragment.RingtoneItem> loadMenuItems(Context context) {
        return null;
    }
}
