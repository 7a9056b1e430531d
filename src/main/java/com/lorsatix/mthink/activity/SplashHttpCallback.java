/*
 * Handles the splash screen's two requests: type 1 checks whether the personal information
 * agreement must be shown, and any other type is the login itself. On type 1, an agreeDisplayYn of
 * "0" starts the login at once. Otherwise an agreement view is inflated, bound to the privacy
 * policy text and added to the root layout, with its agree button handled by
 * MandatoryTermsClickListener. A successful login writes the account fields to the user settings
 * in one commit and enables push, while a failed one shows an error dialog. Errors are shown after
 * a delay through ErrorResponseTask.
 */
package com.lorsatix.mthink.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseLogin;
import com.lorsatix.mthink.response.ResponseLoginAgreement;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class SplashHttpCallback implements UploadCallback {
    final TTTalkMainSplash activity;
    SplashHttpCallback(TTTalkMainSplash activity){
        this.activity=activity;
    }
    @Override
    public ResponseBase parseResponse(int type, String uri, String data) {
        // Type 1 parses as the agreement reply and every other type as a login reply; onSuccess
        // casts with the same split.
        if (type == 1) {
            // 계약 동의 서비스
            return ResponseBase.parseAs(ResponseLoginAgreement.class, data);
        } else {
            return ResponseBase.parseAs(ResponseLogin.class, data);
        }
    }
    @Override
    public void onStart(int i, String s) {

    }
    @Override
    public void onSuccess(int type, String uri, ResponseBase responseBase) {
        //Notification Chatt Create
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O, so this is skipped below it. It
            // runs on every success, whatever the request type.
            NotificationController.createNotificationChannels(activity);
        }

        if (type == 1) {
            ResponseLoginAgreement response = (ResponseLoginAgreement) responseBase;
            // Only a non-empty value of exactly "0" skips the agreement; a null, empty or any
            // other value shows it.
            if (!TextUtils.isEmpty(response.agreeDisplayYn) && response.agreeDisplayYn.equals("0")) {
                // The new login request is kept in loginTask and reuses the credentials and flags
                // held on the activity.
                activity.loginTask = activity.login(activity.isHitApp, false, activity.userId, activity.password,
                        activity.firstLaunch, activity.deviceToken);
            } else {
                final ViewGroup rootLayout = (ViewGroup) ViewUtils.findView(activity, R.id.rootLayout);

                // Inflated without a parent and kept on the activity in agreementView before being
                // added to the root layout below.
                activity.agreementView = activity.inflater.inflate(R.layout.layout_personal_info_agreement, null);
                Button agreeBtn = (Button) ViewUtils.findView(activity.agreementView, R.id.btn_agree);

                com.lorsatix.mthink.settings.FeatureConfig appSession = TTTalkApplication.getFeatureConfig();
                String policyText = appSession.getPrivacyPolicyText();
                activity.bindAgreement(activity.agreementView, agreeBtn, policyText);
                agreeBtn.setOnClickListener(new MandatoryTermsClickListener(this,rootLayout));
                rootLayout.addView(activity.agreementView);
            }
        } else {
            ResponseLogin response = (ResponseLogin) responseBase;
            if (response.isFailed()) {
                activity.showLoginProgress(true);
                String message = activity.getResources().getString(R.string.error_network_invalid_reponse);
                AppDialog dialog = MessageDialog.show(activity, 4278190080L, message, null);
                dialog.show();
            } else {
                // All login fields go through a single editor and one commitEditor call, so they
                // are written together.
                SharedPreferences.Editor editor = activity.settings.openEditor();

                activity.settings.setLoginId(editor, response.loginAccnt);
                activity.settings.setUserNo(editor, response.userNo);
                activity.settings.setUserId(editor, response.userId);
                activity.settings.setUserRealName(editor, response.userNameReal);
                activity.settings.setUserName(editor, response.userName);
                activity.settings.setUserThumbUrl(editor, response.thumbUrl);
                activity.settings.setNetAccessKey(editor, response.accessKey);
                activity.settings.setMqttClientId(editor, response.clientId);
                activity.settings.setCustomerId(editor, response.custId);
                activity.settings.setLoginTime(editor, response.serverTime);

                activity.settings.commitEditor(editor);

                activity.appVersion = response.userId;

                // The extra login details are logged only when file logging is on.
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("TTTalkMainSplash", "onHttpSendSuccess - Login Success ==============================================================================");
                    AppLog.debug("TTTalkMainSplash", "onHttpSendSuccess - Login Success, userId=" + response.userId + ", clientId=" + response.clientId);
                    AppLog.debug("TTTalkMainSplash", "onHttpSendSuccess - Login Success ==============================================================================");
                }

                // Push is enabled only after the login settings have been committed.
                activity.pushManager.setPushEnabled(true);
            }
        }
    }
    @Override
    public void onError(int i, int i2, ErrorResponse errorResponse) {
        // The error is not shown at once; an ErrorResponseTask runs it 450 ms later from the login
        // progress view.
        activity.loginProgressView.postDelayed(new ErrorResponseTask(this,errorResponse), 450);
    }
}
