/*
 * Splash and login entry screen. onCreate stops on rooted devices, clears the launcher badge,
 * handles a launch error code passed in the intent, and starts the chat service and push channel.
 * With no stored credentials it shows a privacy agreement or a login dialog; with stored
 * credentials it shows a loading view. login sends its HTTP reply to apiCallback, and the dialog,
 * cancel and dismiss listeners are field objects holding this activity. launchMain and checkUpdate
 * both do nothing once back has been pressed.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.common.ActivityStack;
import com.lorsatix.mthink.device.AppConfig.DeviceInfo;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.net.HttpRequests.HttpTask;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.dialog.LoginDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.util.SecurityUtils;

public class TTTalkMainSplash extends Activity {
    /**
     * Intent extra key for a launch error code; onCreate reads it with a default of 0.
     */
    public static String launchErrorExtra = "splash_launch_error";

    protected View loadingView = null;
    protected View loginProgressView = null;
    protected View loginBottomView = null;
    private TextView findPasswordButton = null;
    private ImageView logoImage = null;
    LayoutInflater inflater = null;
    View agreementView = null;
    protected LoginDialog dialog = null;
    HttpTask loginTask = null;

    protected String userId = null;
    protected String password = null;

    com.lorsatix.mthink.settings.UserSettings settings = null;
    com.lorsatix.mthink.common.ChannelHolder pushManager = null;
    /**
     * Holds DeviceInfo.getUserId() read when this object is constructed. checkUpdate sends
     * it.
     */
    String appVersion = DeviceInfo.getUserId();

    protected boolean firstLaunch = true;
    protected String deviceToken = null;

    /**
     * Set only after the back press has been passed on; launchMain and checkUpdate return early
     * once it is true.
     */
    public boolean backPressed = false;
    @Override
    public void onBackPressed() {
        if (AppLog.debugEnabled)
        {
            AppLog.debug("TTTalkMainSplash", "onBackPressed - pressed back");
        }
        // Back is ignored while the login progress view is visible and the login task is still
        // running.
        if (isLoginProgressVisible())
        {
            return;
        }

        super.onBackPressed();
        backPressed = true;
    }

    boolean isHitApp = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        // A rooted device gets a message dialog and onCreate returns here, so the views and
        // managers below are never set up and their fields stay null.
        boolean isTamperedDevice = SecurityUtils.isRooted(this);
        if( isTamperedDevice == true ){
            MessageDialog.show(this, 4278190080L,  "This device is Rooted. It is not available.", new SplashExitDialogListener(this)).show();
            return;
        }

        //뱃지이미지 제거
        com.lorsatix.mthink.common.NotificationController.getInstance(this).clearBadge(this);

        // A missing extra reads as 0 and takes the default branch, which only clears the stack.
        // Codes 40104 and 40108 instead finish all tracked activities and post a
        // SplashErrorRunnable with the code after 200 ms. They also reset app data at once, before
        // that runnable runs.
        int launchError = getIntent().getIntExtra(launchErrorExtra, 0);

        ActivityStack activityTracker =com.lorsatix.mthink.common.ActivityStack.getInstance();

        switch (launchError)
        {
            case 40108:
            case 40104:
                activityTracker.finishAll();
                TTTalkApplication.mainHandler.postDelayed(new SplashErrorRunnable(this, launchError), 200);

                DeviceInfo.resetAppData();
                break;
            default:
                activityTracker.clear();
                break;
        }

        inflater = LayoutInflater.from(this);

        settings = UserSettings.getInstance(this);

        // The chat service is connected and subscribed on every launch that passes the root check,
        // before credentials are examined.
        ChatService chatService = ChatService.getInstance(this);
        chatService.connect();
        chatService.subscribe();

        pushManager = com.lorsatix.mthink.common.ChannelHolder.getInstance(this);
        pushManager.initialize();
        // This listener is removed again in onDestroy.
        pushManager.addChangeListener(pushListener);

        loadingView =  ViewUtils.findView(this, R.id.layout_loading_state);
        loginProgressView =  ViewUtils.findView(this, R.id.layout_login_progress);
        loginBottomView =  ViewUtils.findView(this, R.id.layout_login_bottom);

        loginBottomView.setVisibility(View.GONE);

        findPasswordButton = (TextView) ViewUtils.findView(this, R.id.btn_find_passwd);
        findPasswordButton.setOnClickListener(findPasswordListener);
        // True only for the com.lorsatix.mthink.hit package, which never gets the agreement view.
        isHitApp = getPackageName().equals("com.lorsatix.mthink.hit");

        // Without credentials, the agreement view is added to the root layout when privacy text
        // exists and this is not the hit package. Otherwise the login dialog opens directly and
        // deferred app init starts. With credentials, only the loading view shows and push is
        // enabled.
        if (DeviceInfo.hasCredentials() == false)
        {
            //최초 시작시 에만 구동되는 페이지
            String agreementDefaultText = TTTalkApplication.getFeatureConfig().getPrivacyPolicyText();
            if ((TextUtils.isEmpty(agreementDefaultText) == false) &&  isHitApp == false) {
                ViewGroup root = (ViewGroup) ViewUtils.findView(this, R.id.rootLayout);
                agreementView = inflater.inflate(R.layout.layout_personal_info_agreement, null);
                Button agreeButton = (Button) ViewUtils.findView(agreementView, R.id.btn_agree);

                bindAgreement(agreementView, agreeButton, agreementDefaultText);
                agreeButton.setOnClickListener(new SplashClickListener(this, root));
                root.addView(agreementView);
            }else{
                //약관이 없을 경우 로그인 창으로 이동한다.
                this.loadingView.setVisibility(View.GONE);
                loginProgressView.setVisibility(View.INVISIBLE);
                loginBottomView.setVisibility(View.GONE);

                showDialog(this);

                TTTalkApplication.appLifecycle.startDeferredInit(this);
            }
        }else{
            loginBottomView.setVisibility(View.GONE);

            this.loadingView.setVisibility(View.VISIBLE);
            loginProgressView.setVisibility(View.GONE);

            pushManager.setPushEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try{
            if (pushManager != null && pushListener != null)
            {
                pushManager.removeChangeListener(pushListener);
            }
            if (dialog != null) dialog.dismiss();

        }catch(Exception ex){
            AppLog.warn("TTTalkMainSplash", "onDestory - Execption="+ex.getMessage(), ex);
        }

    }

    /**
     * backPressed is checked only at posting time; SplashNavigator runs 300 ms later.
     */
    final void launchMain(){
        if (this.backPressed) return;

        TTTalkApplication.mainHandler.postDelayed(new SplashNavigator(this), 300);
    }

    /** back로 이탈시 화면을 닫지 않고 이탈시 대기.
     *
     */
    private boolean isLoginProgressVisible()
    {
        // Both conditions are needed: a visible progress view whose task has finished does not
        // block back.
        boolean enableTask = (loginProgressView.getVisibility() == View.VISIBLE && TaskUtils.isRunning(loginTask));
        return enableTask;
    }

    /**
     * With auto true, the progress view hides, and a login dialog prefilled with userId and
     * password opens unless one is already showing. Otherwise the progress view replaces the
     * bottom view.
     */
    void showLoginProgress(boolean auto)
    {
        if (auto == true){
            loginProgressView.setVisibility(View.INVISIBLE);
            if (dialog == null || dialog.isShowing() == false){
                showDialogWithText(this, userId, password);
                loginBottomView.setVisibility(View.GONE);
            }
        }else{
            loginBottomView.setVisibility(View.GONE);
            loginProgressView.setVisibility(View.VISIBLE);
        }

    }

    final void checkUpdate(){
        if (backPressed) return;

        ServerApi.requestBadgeCount(this, 0, appVersion, new SplashDataCallback(this));
    }

    public void bindAgreement(View view, Button okBtn, String agreementText){
        final TextView descriptionText = (TextView) ViewUtils.findView(view, R.id.agree_description_text);
        descriptionText.setText(agreementText);
    }

    public void showDialog(Context mContext) {
        showDialogWithText( mContext, null, null );
    }

    /**
     * Each call creates a new dialog and replaces the dialog field. FLAG_NOT_TOUCH_MODAL lets
     * touches outside the dialog reach the window behind it. Null or empty defaults are not passed
     * to the dialog.
     */
    public void showDialogWithText( Context mContext, String defaultId, String defaultPassword ) {
        dialog = LoginDialog.create(mContext, dialogListener);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);

        if (TextUtils.isEmpty( defaultId ) == false ) dialog.setUserId(defaultId);
        if (TextUtils.isEmpty( defaultPassword ) == false ) dialog.setPassword(defaultPassword);

        dialog.show2();
    }

    /**
     * These listener fields, like pushListener, are built during construction, before onCreate
     * runs.
     */
    View.OnClickListener findPasswordListener = new FindPasswordClickListener(this);

    protected UploadCallback apiCallback = new SplashHttpCallback(this);

    UploadCallback loginApiCallback = new SplashHttpListener(this);

    protected LoginDialog.LoginListener dialogListener = new SplashLoginCallback(this);

    protected DialogInterface.OnCancelListener cancelListener = new SplashCancelListener(this);

    protected DialogInterface.OnDismissListener dismissListener = new DialogDismissListener(this);


    /**
     * Always takes the non-external, token-update path. It passes the argument as number, the
     * password field, firstLaunch as reconnection, and the deviceToken field as numberSecond.
     */
    protected HttpTask requestLogin(String deviceToken) {

        boolean externalNetwork = false;
        boolean tokenUpdate = true;

        return login(externalNetwork, tokenUpdate, deviceToken, password, firstLaunch, this.deviceToken);
    }

    private com.lorsatix.mthink.common.ChannelHolder.ChangeListener pushListener = new SplashErrorHandler(this);

    /**
     * Only tokenUpdate changes the request: true calls requestLogin with 2, false calls
     * requestLoginAlt with 0. Both report to apiCallback and return its HttpTask.
     */
    final HttpTask login(boolean externalNetwork, boolean tokenUpdate, String number, String password, boolean reconnection, String numberSecond) {
        if (externalNetwork) {
            if (tokenUpdate) {
                	return ServerApi.requestLogin(this, 2, number, password, reconnection, numberSecond, apiCallback);
            } else {
                	return ServerApi.requestLoginAlt(this, 0, number, password, reconnection, numberSecond, apiCallback);
            }
        } else {
            if (tokenUpdate) {
                return ServerApi.requestLogin(this, 2, number, password, reconnection, numberSecond, apiCallback);
            } else {
                return ServerApi.requestLoginAlt(this, 0, number, password, reconnection, numberSecond, apiCallback);
            }
        }
    }
}
