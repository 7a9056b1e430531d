/*
 * Hosts the notice list in a single-pane page stack. When credentials exist, onCreate starts the
 * MQTT client and requests the Firebase token. It then pushes a notice list fragment for the
 * category in the intent, or a default list when none is given. Back presses pop pages; at the
 * root they post a NoticeLoadRunnable. The static starters open this activity with CLEAR_TOP, and
 * requestNotice registers a device token with the server.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.service.MQTTNServiceWatcher;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.ui.ScreenStack;
import com.lorsatix.mthink.ui.SinglePaneStack;
import com.google.firebase.iid.FirebaseInstanceId;

public class NoticeActivity extends TTTalkActivity
{
    /**
     * Loaded in onCreate and read in onResume for the badge count.
     */
    UserSettings settings = null;
    /**
     * Created in getLayoutId, and used by onCreate only after super.onCreate. It is null until
     * getLayoutId has been called.
     */
    ScreenStack pageView = null;
    private boolean fromBottom = false;
    private String noticeCategory = null;
    private String noticeTitle = null;
    /**
     * The same listener is handed to whichever notice list fragment onCreate pushes.
     */
    private NoticeListFragment.OnNoticeActionListener noticeCallback = new NoticeListener(this);

    @Override
    public void onRefresh()
    {
        // The exit animation is chosen after finish: slide down when fromBottom is set, otherwise
        // slide right.
        finish();
        if( this.fromBottom )
        {
            overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
        }
        else
        {
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    protected int getLayoutId()
    {
        this.pageView = new SinglePaneStack(this);
        return this.pageView.getLayoutId();
    }

    @Override
    public void onBackPressed()
    {
        // At the root nothing is popped; the work is left to NoticeLoadRunnable on the UI thread.
        if( this.pageView.isRoot() )
        {
            runOnUiThread(new NoticeLoadRunnable(this));
        }
        else
        {
            final PhotoPickerFragment current = this.pageView.peek();
            // A page whose canLeaveOnBack returns false makes the back press do nothing.
            if( (current != null)
                    && current.canLeaveOnBack() )
            {
                // If the page closed an open input and its transition is not 2, the press is
                // consumed by posting RefreshNoticeRunnable instead of popping a page.
                if( current.closeInputIfOpen() && (current.getTransition() != 2) )
                {
                    TTTalkApplication.mainHandler.post(new RefreshNoticeRunnable(this));
                }
                else
                {
                    this.pageView.popWithAnimation();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.settings = UserSettings.getInstance(this);

        // Without credentials, neither the MQTT client nor the token request starts, but the
        // notice list is still pushed.
        if( AppConfig.DeviceInfo.hasCredentials() )
        {
            MQTTNServiceWatcher.startClient(this);
        }

        this.pageView.setupViews();

        final Intent intent = getIntent();
        this.noticeCategory = intent.getStringExtra("tttalk_fragment_notice_category");
        this.noticeTitle = intent.getStringExtra("tttalk_fragment_notice_title");
        // This is -1 when no fragment id was passed, and -1 falls to the default branch.
        final int currentFragmentId = intent.getIntExtra("tttalk_fragment_id", -1);

        if( AppConfig.DeviceInfo.hasCredentials() )
        {
            // Get token
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener( new PushTokenListener3(this) );
        }

        switch( currentFragmentId )
        {
            // Id 26 pushes no fragment, so the page stack stays empty.
            case 26:
                break;
            default:
                // isEmpty treats both a null and an empty category as missing, which selects the
                // default list.
                if( !TextUtils.isEmpty(this.noticeCategory) )
                {
                    final NoticeListFragment fragment = NoticeListFragment.createForNotice(this.noticeTitle, this.noticeCategory);
                    fragment.setListener(this.noticeCallback);
                    this.pageView.push(fragment, 0, 0);
                }
                else
                {
                    final NoticeListFragment fragment = NoticeListFragment.createDefault();
                    fragment.setListener(this.noticeCallback);
                    this.pageView.push(fragment, 0, 0);
                }
                break;
        }


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if( AppConfig.DeviceInfo.hasCredentials() )
        {
            // The badge is cleared only when the stored count is positive and credentials exist.
            if( this.settings.getBadgeNumber() > 0 )
            {
                Context context = TTTalkApplication.appContext;
                NotificationController.getInstance(context).clearBadge( context );
            }
        }

        super.onResume();
    }

    public static void startNotice(Activity source)
    {
        Intent intent = new Intent(source, NoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed category G000 sends onCreate down the category branch, with no title extra, so
        // that fragment gets a null title.
        intent.putExtra("tttalk_fragment_notice_category", "G000");
        source.startActivity(intent);
        source.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
    }

    public static void startNoticeWithTitle(Activity source, String title, String category)
    {
        Intent intent = new Intent(source, NoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tttalk_fragment_notice_title", title);
        intent.putExtra("tttalk_fragment_notice_category", category);
        source.startActivity(intent);
        source.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public int getRequestCode()
    {
        return 120;
    }

    void requestNotice(String deviceToken)
    {
        // Registers the token for the current user. PushTokenRequestListener receives the result
        // and is also given the token.
        ServerApi.requestClientRegister(this,
                0,
                AppConfig.DeviceInfo.getUserId(),
                deviceToken,
                new PushTokenRequestListener(this, deviceToken) );
    }
}
