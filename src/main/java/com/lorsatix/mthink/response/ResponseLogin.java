/*
 * Parses the login reply into public identity fields and the client credentials. As a side effect,
 * it stores the user's notification, do-not-disturb, side menu and per-group alarm settings
 * through AppSettings, and server custom options through UserSettings. parseBody reads identity
 * first, then reads "option" and the top-level "custOpts" inside a nested try. An error there is
 * only logged, so identity fields already read are kept and the reply is not marked failed.
 * Success is finally decided by isFailed from userId, clientId and accessKey.
 */
package com.lorsatix.mthink.response;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.activity.RingtoneSettingsFragment;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseLogin extends ResponseBase {

    public String userId;
    public String userNo;
    public String loginAccnt;
    public long serverTime;
    public String userName;
    public String userNameReal;
    public String thumbUrl;

    public String custId;
    public String clientId;
    /**
     * Both come only from the nested "client" object and stay null when it is absent, which makes
     * isFailed report failure.
     */
    public String accessKey;

    @Override
    public ResponseBase parse(String response) {
        return parseBody(response);
    }

    /**
     * Requires TTTalkApplication.appContext to be set. The ringtone manager is built outside the try,
     * so an error there is not caught by markFailed.
     */
    public ResponseLogin parseBody(String response) {
        Context context = TTTalkApplication.appContext;
        AppSettings settings = AppSettings.getInstance(context);
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);

        try {
            JSONObject json = new JSONObject(response);

            // A null default leaves each field null when its key is missing, which isFailed relies
            // on for userId; serverTime falls back to 0.
            loginAccnt = json.optString("loginAccnt", null);
            userId = json.optString("userId", null);
            userNameReal = json.optString("userNameReal", null);
            userName = json.optString("userName", null);
            thumbUrl = json.optString("thumbUrl", null);
            custId = json.optString("custId", null);
            userNo = json.optString("userNo", null);
            serverTime = json.optLong("serverTime", 0l);

            JSONObject client = json.optJSONObject("client");
            if (client != null) {
                clientId = client.optString("clientId", null);
                accessKey = client.optString("accessKey", null);
            }

            // Keeping this block in its own try means a bad option section is only logged:
            // identity fields already read survive, and markFailed is not called for it.
            try {
                JSONObject option = json.optJSONObject("option");
                // No "option" object is treated as an empty one, so custOpts below is still applied.
                if (option == null)
                    option = new JSONObject();

                // Null if "userOption" is missing or not an object; the group options and custOpts
                // are still applied.
                JSONObject userOption = option.optJSONObject("userOption");
                if (userOption != null) {
                    // Both masks start empty and gain one bit per option whose value is 1. A
                    // missing key counts as 1, so an empty userOption yields flags 1|2|4|8|0x20 =
                    // 47 and noticeCenterFlags 1|2|4 = 7.
                    int flags = 0;
                    int noticeCenterFlags = 0;
                    // This one editor is passed to each user-level setter below and handed to
                    // commitOrApply at the end of the block.
                    SharedPreferences.Editor pref = settings.edit();

                    // notification bit flags
                    {
                        if (userOption.optInt("pushOnOff", 1) == 1)
                            flags |= 1;
                        if (userOption.optInt("vibOnOff", 1) == 1)
                            flags |= 2;
                        if (userOption.optInt("feedAlarmYn", 1) == 1)
                            flags |= 4;
                        if (userOption.optInt("cmntAlarmYn", 1) == 1)
                            flags |= 8;
                        if (userOption.optInt("chatAlarmYn", 1) == 1)
                            flags |= 0x20;
                    }

                    // notice center bit flags
                    {
                        if (userOption.optInt("notiFeedYn", 1) == 1)
                            noticeCenterFlags |= 1;
                        if (userOption.optInt("notiCmntYn", 1) == 1)
                            noticeCenterFlags |= 2;
                        if (userOption.optInt("notiProfileYn", 1) == 1)
                            noticeCenterFlags |= 4;
                    }

                    // The sound is resolved in two steps. First comes an exact match against the
                    // paths of the feature config's ringtone menu; failing that, the string is
                    // looked up as a URI among the system notification ringtones. If neither finds
                    // it, "default" is stored.
                    String alarmSound = userOption.optString("alarmSound", "default");

                    ArrayList<RingtoneSettingsFragment.RingtoneItem> ringtones = TTTalkApplication.getFeatureConfig().loadMenuItems(context);
                    boolean found = false;
                    if (ringtones != null) {
                        for (RingtoneSettingsFragment.RingtoneItem item : ringtones) {
                            if (alarmSound != null && alarmSound.equals(item.path)) {
                                settings.setRingtone(pref, item.path);
                                found = true;
                                break;
                            }
                        }
                    }

                    if (!found) {
                        // getRingtonePosition returns -1 when the parsed URI is not among this
                        // manager's notification ringtones.
                        int index = ringtoneManager.getRingtonePosition(Uri.parse(alarmSound));
                        if (index != -1)
                            settings.setRingtone(pref, alarmSound);
                        else
                            settings.setRingtone(pref, "default");
                    }

                    settings.setNotificationFlags(pref, flags);
                    settings.setNoticeCenterFlags(pref, noticeCenterFlags);

                    // When their keys are missing, start and end default to 0 and repeat defaults
                    // to off.
                    long noDisturbStart = userOption.optLong("alarmOffRepeatStarttime", 0L);
                    settings.setNoDisturbStart(pref, noDisturbStart);

                    long noDisturbEnd = userOption.optLong("alarmOffRepeatEndtime", 0L);
                    settings.setNoDisturbEnd(pref, noDisturbEnd);

                    boolean noDisturbRepeat = (userOption.optInt("alarmOffRepeatYn", 0) == 1);
                    settings.setNoDisturbRepeat(pref, noDisturbRepeat);

                    boolean feedWithChannel = (userOption.optInt("chnlIncludeYn", 1) == 1);
                    settings.setFeedAllWithChannel(pref, feedWithChannel);

                    // For this one package id, the group count, channel count and preview lines
                    // are fixed at 3 whatever the reply says, and image quality is not set at all.
                    // Other packages read all four from the reply, with defaults 3, 3, 3 and 2.
                    if(context.getPackageName().equalsIgnoreCase("com.lorsatix.mthink.khu")) {
                        settings.setSideMenuGroupCount(pref, 3);
                        settings.setSideMenuChannelCount(pref, 3);
                        settings.setPreviewLine(pref, 3);
                    } else {
                        int countGroup = userOption.optInt("grpDispCnt", 3);
                        settings.setSideMenuGroupCount(pref, countGroup);

                        int countChannel = userOption.optInt("chnlDispCnt", 3);
                        settings.setSideMenuChannelCount(pref, countChannel);

                        int previewCount = userOption.optInt("previewCnt", 3);
                        settings.setPreviewLine(pref, previewCount);

                        int imageQuality = userOption.optInt("fileSizeType", 2);
                        settings.setImageQuality(pref, imageQuality);
                    }

                    settings.commitOrApply(pref);
                }

                // Per-group options are stored on the channel entry for grpId through setChannel
                // calls, not through the editor committed above. Entries with a missing or empty
                // grpId are skipped.
                JSONArray groupOptions = option.optJSONArray("groupOptions");
                if (groupOptions != null) {
                    for (int i = 0; i < groupOptions.length(); i++) {
                        // getJSONObject throws if an element is not an object; the nested catch
                        // then ends the group loop, and custOpts is not applied.
                        JSONObject groupOption = groupOptions.getJSONObject(i);
                        String groupId = groupOption.optString("grpId");
                        if (!TextUtils.isEmpty(groupId)) {
                            // Group flags use the same bit values as the user flags but have no
                            // vibration bit (2). For example, with pushAlarmYn 0 and the other
                            // keys missing, flags = 4|8|0x20 = 44.
                            int flags = 0;

                            if (groupOption.optInt("pushAlarmYn", 1) == 1)
                                flags |= 1;
                            if (groupOption.optInt("feedAlarmYn", 1) == 1)
                                flags |= 4;
                            if (groupOption.optInt("cmntAlarmYn", 1) == 1)
                                flags |= 8;
                            if (groupOption.optInt("chatAlarmYn", 1) == 1)
                                flags |= 0x20;

                            TTTalkContent.ChannelInfo channel = settings.getChannel(groupId);

                            String alarmSound = groupOption.optString("alarmSound", "default");

                            // The ringtone menu is reloaded for every group entry. Matching then
                            // falls back to the notification ringtone list and finally to
                            // "default", as for the user sound.
                            ArrayList<RingtoneSettingsFragment.RingtoneItem> ringtones =TTTalkApplication.getFeatureConfig().loadMenuItems(context);
                            boolean found = false;
                            if (ringtones != null) {
                                for (RingtoneSettingsFragment.RingtoneItem item : ringtones) {
                                    if (alarmSound != null && alarmSound.equals(item.path)) {
                                        settings.setChannelStringValue(channel, item.path);
                                        found = true;
                                        break;
                                    }
                                }
                            }

                            if(!found) {
                                int index = ringtoneManager.getRingtonePosition(Uri.parse(alarmSound));
                                if (index != -1)
                                    settings.setChannelStringValue(channel, alarmSound);
                                else
                                    settings.setChannelStringValue(channel, "default");
                            }

                            settings.setChannelIntValue(channel, flags);
                        }
                    }
                }

                // Read from the top level of the reply, not from "option".
                JSONArray custOpts = json.optJSONArray("custOpts");
                // applyCustomOption opens and commits its own editor for each entry. An entry
                // whose optCode or optValue is missing is swallowed there, and the loop goes on.
                for (int i = 0; i < custOpts.length(); i++) {
                    applyCustomOption(custOpts.getJSONObject(i));
                }

            } catch (Exception e) {
                AppLog.warn(kTAG, "parse - settings Exception=" + e.getMessage(), e);
            }

        } catch (Exception e) {
            AppLog.warn(kTAG, "parse - Exception=" + e.getMessage(), e);
            markFailed(e);
        }

        return this;
    }

    /**
     * Maps one custom option onto a UserSettings setter. A missing optCode or optValue raises
     * JSONException, which is printed, and nothing is committed. Most codes read optValue as an
     * integer where 1 means on. A non-numeric optValue throws NumberFormatException, which leaves
     * this method uncaught and stops the custOpts loop in parseBody.
     */
    public void applyCustomOption(JSONObject opt) {
        try {
            int optCode = opt.getInt("optCode");
            String optValue = opt.getString("optValue");
            UserSettings settings = UserSettings.getInstance(TTTalkApplication.appContext);
            SharedPreferences.Editor pref = settings.openEditor();

            // option codes as sent by the server
            switch (optCode) {
                case 81:
                    settings.setOptionPrivacy(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 82:
                    settings.setOptionRealName(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 83:
                    break;

                case 84:
                    settings.setOptionLogout(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 85:
                    settings.setOptionUserPhoto(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 91:
                    settings.setOptionDownload(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 92:
                    settings.setOptionInviteOutside(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 93:
                    settings.setOptionCreateWorkgroup(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 94:
                    settings.setOptionPollPhoto(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 95:
                    settings.setOptionShareOutside(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 96:
                    settings.setOptionChannel(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 320:
                    settings.setOptionWriteFeed(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 330:
                    settings.setOptionPassword(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 370:
                    settings.setOptionPhoneNumber(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 910:
                    settings.setOptionName(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 920:
                    settings.setOptionRestChatList(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 930:
                    // Code 930 never sets a chat name: a value other than 1 clears it to null, and
                    // 1 leaves whatever 940 stored. Code 940 stores optValue as raw text, so when
                    // both appear, their order in custOpts decides the result.
                    if (Integer.valueOf(optValue) != 1)
                        settings.setOptionChatName(pref, null);
                    break;

                case 940:
                    settings.setOptionChatName(pref, optValue);
                    break;

                case 950:
                    settings.setOptionDuplicationNoti(pref, Integer.valueOf(optValue) == 1);
                    break;

                case 100777:
                    settings.setOptionEnterUniv(pref, Integer.valueOf(optValue) == 1);
                    break;
            }

            settings.commitEditor(pref);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFailed() {
        // Success requires no recorded failure and all three of userId, clientId and accessKey. A
        // reply without "client" therefore counts as failed even though its settings were already
        // applied.
        return super.isFailed() || userId == null || accessKey == null || clientId == null;
    }

    private static final String kTAG = "ResponseLogin";
}
