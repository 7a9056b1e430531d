/*
 * Runs the app's main screen: a sliding side menu, a ViewPager of tab fragments built from the
 * configured section types, and a custom title bar whose text and buttons follow the selected tab.
 * onCreate works in a fixed order: a rate-limited battery-optimization prompt, an optional storage
 * permission request, notification channel setup and the MQTT client start; it then opens a detail
 * screen for a notification action, builds the tabs and picks the first tab from that same action.
 * getTabPosition maps section types to positions and getTabType maps positions back, so the order
 * of the section type list ties types, pager pages and tab views together. Badge counts load off
 * the UI thread in BadgeCountTask and are written into tab views. ChatService listeners are added
 * in onCreate and removed in onDestroy. Back presses go first to the sliding menu, then to the
 * current tab, then to the navigation stack, and the activity finishes only when that stack is
 * empty.
 */
package com.lorsatix.mthink.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.common.ActivityStack;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.logging.DebugFiles;
import com.lorsatix.mthink.mqtt.service.MQTTNServiceWatcher;
import com.lorsatix.mthink.net.HttpRequests;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.MenuSections;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.NavigationController;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.view.TabItemView;
import com.lorsatix.mthink.ui.view.slidingmenu.SlidingMenu;
import com.lorsatix.mthink.ui.view.slidingtab.SlidingTabLayout;
import com.lorsatix.mthink.util.DisplayUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SlidingMenu intercept and open callbacks, and onCreate registers this activity
 * for both on its menu.
 */
@SuppressWarnings("deprecation")
public class TTTalkMainActivity extends TTTalkActivity implements SlidingMenu.OnInterceptListener, SlidingMenu.OnOpenListener{

    private static final String TAG = "TTTalkMainActivity";

    // BadgeCountTask
    private class BadgeCountTask extends AsyncTask<Void, Void, Void>{

        /**
         * Both counts are filled on the background thread and read in onPostExecute on the UI
         * thread. AsyncTask runs these two steps in that order, so no extra locking is used.
         */
        private int unreadChatCount = 0;
        private int unreadNotiCount = 0;

        @Override
        protected Void doInBackground(Void... v){

            // Counts are reloaded before the getters run so they return fresh values. Chat and
            // notification counts come from different calls: getGlobalCount and loadGlobalCount.
            badgeCounter.reloadCounts();

            unreadChatCount = badgeCounter.getGlobalCount();
            unreadNotiCount = badgeCounter.loadGlobalCount();
            return null;
        }

        @Override
        protected void onPostExecute(Void result){
            // A badge is written only for section types that have a tab. Type 1 (chat) gets the
            // unread chat count, type 2 (notification) gets the unread notification count, and
            // type 6 (notice) gets getChatCount(), which is read here on the UI thread rather than
            // in the background.
            int tabPosition = getTabPosition(1);
            if(tabPosition != NO_TAB_INDEX)
                ((TabItemView)tabLayout.getTabView(tabPosition)).setBadgeNumber(unreadChatCount);

            tabPosition = getTabPosition(2);
            if(tabPosition != NO_TAB_INDEX)
                ((TabItemView)tabLayout.getTabView(tabPosition)).setBadgeNumber(unreadNotiCount);

            tabPosition = getTabPosition(6);
            if(tabPosition != NO_TAB_INDEX)
                ((TabItemView)tabLayout.getTabView(tabPosition)).setBadgeNumber(badgeCounter.getChatCount());

            // Clearing the field marks the load as finished. onResume zeroes the notification
            // badge only once this is null, so it cannot be overwritten by a load still in flight.
            badgeTask = null;
        }
    }

    // MainTab
    class MainTab{
        /**
         * Pairs a tab fragment with a colour and an extra int. onCreate gives every tab the title
         * bar colour and an extra of -1.
         */
        private final PhotoPickerFragment fragment;
        private final int color;
        private final int extra;

        public MainTab(PhotoPickerFragment fragment, int color, int extra){
            this.fragment = fragment;
            this.color = color;
            this.extra = extra;
        }

        public int getExtra(){
            return extra;
        }

        public PhotoPickerFragment getFragment(){
            return fragment;
        }

        public int getTabColor(){
            return color;
        }
    }

    // value
    static final int NO_TAB_INDEX = pendingRequestCode;
    SlidingMenu slidingMenu = null;
    ViewPager viewPager = null;
    SlidingTabLayout tabLayout = null;
    TextView titleText = null;
    Button qrcodeButton = null;
    private Button leftButton = null;
    private Button rightButton = null;
    Button moreButton = null;
    /**
     * Filled in the same order as menuSections.getSectionTypes(), so the index from getTabPosition
     * also works as the pager page and tab view index. The pager adapter keeps a reference to this
     * same list.
     */
    List<MainTab> mainTabs = new ArrayList<MainTab>();
    MainPagerAdapter pagerAdapter = null;
    NavigationController navigationController = null;
    SlidingMenuFragment menuFragment = null;
    ChannelHolder channelHolder = null;
    private ChatService chatService = null;
    TTTalkContent.ChannelStore channelStore = TTTalkContent.ChannelStore.getInstance();
    AppConfig.BadgeCounter badgeCounter = AppConfig.BadgeCounter.getInstance();
    private MenuSections menuSections  = MenuSections.getInstance();
    private ActivityStack activityStack = ActivityStack.getInstance();
    UserSettings userSettings = null;
    private String deviceToken = AppConfig.DeviceInfo.getUserId();
    /**
     * Non-null from onCreate until BadgeCountTask.onPostExecute has finished.
     */
    private BadgeCountTask badgeTask = null;
    HttpRequests.HttpTask httpTask = null;
    /**
     * Handed to menuFragment in onCreate.
     */
    private SlidingMenuFragment.MenuListener menuListener = new MainMenuHandler(this);

    // Listener
    View.OnClickListener titleClickListener = new TitleBarClickListener4(this);

    /**
     * Each fragment listener is created once and bound to this activity. onCreate passes it to
     * newly built fragments, and onFragmentAttached passes it again to fragments the system
     * restores, because listeners are not saved with the fragment.
     */
    private FeedListFragment.FeedStateListener feedListener = new FeedListListener(this);

    private ChattListFragment.ScreenListener chattListener = new MainActivityListener(this);

    private NotificationFragment.NotificationListener notificationListener = new BadgeUpdateListener2(this);

    private CalendarFragment.CalendarFragmentListener calendarListener = new FeedListListener2(this);

    private PollListFragment.PollListListener pollListListener = new PollNavigationListener(this);


    private NoticeListFragment.OnNoticeActionListener noticeActionListener = new NoticeClickListener(this);


    /**
     * Both ChatService listeners are added in onCreate and removed again in onDestroy.
     */
    private ChatService.ContentListener chatContentListener = new BadgeUpdateListener(this);

    private ChatService.ChatServiceListener chatServiceListener = new MainBadgeListener(this);

    /**
     * Only asks for confirmation; whatever follows the answer is left to InviteDialogListener.
     */
    final void showReadAllDialog(){
        MessageDialog.show(this, 4278190335L, R.string.notice_read_all_question,
                new InviteDialogListener(this)).show();
    }

    /**
     * Sets ADJUST_NOTHING, so the window is neither resized nor panned when
     * the keyboard opens, and the keyboard starts hidden.
     */
    final void setSoftInputAdjustNothing(){
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    // Activity
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Must be loaded first, because the battery prompt below reads and writes its last-prompt
        // time.
        userSettings = UserSettings.getInstance(this);
        // 배터리 최적화 확인
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The prompt logic below runs only when the app is not exempt from battery
            // optimization.
            boolean bIgnoring = powerManager.isIgnoringBatteryOptimizations(this.getPackageName());

            AppLog.debug(TAG, "powerManager.isPowerSaveMode()" + bIgnoring);

            //파워모드가 아닐 경우에만 체크한다.
            if( !bIgnoring ) {

                long time =  userSettings.getRunAppLastTime();

                // Example: after a prompt at time T, a launch at T plus 4 days gives a lap of
                // 345,600,000 ms, which is not above 432,000,000, so no dialog appears; a launch
                // at T plus 6 days shows it again.
                long lap = System.currentTimeMillis() - time;

                // ask again only when more than five days have passed since the last prompt
                if( lap > 432000000L ) {

                    String message = "메시지를 정상적으로 수신하기 위해서 배터리사용량 최적화(또는 절전기능예외)목록에서 제외해 주어야합니다.";

                    MessageDialog.show(TTTalkMainActivity.this, 4278190335L, message, new BatteryOptimizationDialogListener(TTTalkMainActivity.this)).show();

                    // The time is stored when the dialog is shown, not when the user answers it,
                    // so the wait restarts even if the dialog is dismissed.
                    SharedPreferences.Editor editor = userSettings.openEditor();
                    userSettings.setRunAppLastTime(editor, System.currentTimeMillis());
                    userSettings.commitEditor(editor);
                }
            }
        }

        //file logging mode 일때, write storage 권한 없으면 권한 요청
        if( ( DebugFiles.fileLoggingEnabled ) &&
                ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) &&
                ( !Permissions.isGranted( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) ) {
            // Asks for storage only when file logging is on, the API level is 23 or higher and the
            // permission is not yet granted. The settings dialog message puts the storage
            // permission name into the permission_content format string.
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            Permissions.Options rationalHandler = new Permissions.Options();

            String rationaleMsg = getResources().getString( R.string.permission_content );
            String permissionMsg = String.format( rationaleMsg,  getResources().getString( R.string.permission_external_stroage ) );

            rationalHandler.setRationaleDialogTitle( getResources().getString( R.string.permission_title ) );
            rationalHandler.setSettingsDialogTitle( getResources().getString( R.string.settings_title ) );
            rationalHandler.setSettingsDialogMessage( permissionMsg );

            // The result is handled by MainPermissionListener. onCreate does not wait for it and
            // continues building the screen.
            Permissions.check(this, permissions, null, rationalHandler, new MainPermissionListener(this) );
        }

        //오레오용 채널 초기화
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            // Channels are created only when the app has none, so later launches do not create
            // them again.
            if(notificationManager.getNotificationChannels().size() == 0 )
                NotificationController.createNotificationChannels(this);
        }
        MQTTNServiceWatcher.startClient(this);

        setSoftInputAdjustNothing();

        View mainLayout = ViewUtils.findView(this, R.id.main_layout);
        View onePane = ViewUtils.findView(this, R.id.one_pane);
        // The navigation controller stacks fragments over the main layout. onBackPressed pops from
        // it, and isFeedListTop needs it to be empty.
        navigationController = new NavigationController(this, onePane, mainLayout);
        channelHolder = ChannelHolder.getInstance(this);

        chatService = ChatService.getInstance(this);
        chatService.addListener(chatServiceListener);
        chatService.addListener(chatContentListener);

        Intent intent = getIntent();
        String action = intent.getAction();

        // A notification tap arrives as the intent action. The matching detail activity is started
        // here, before the tabs exist, and the same action chooses the starting tab further down.
        if(!TextUtils.isEmpty(action)){
            if(action.equals("com.lorsatix.mthink.noti.action.CHAT")){

                String channelId = intent.getStringExtra("com.lorsatix.mthink.noti.TOPIC");
                if(AppLog.fileLogEnabled)
                    AppLog.debug(TAG, "onCreate - action="+action+", NOTI_EXTRA_TOPIC="+channelId);

                if(!TextUtils.isEmpty(channelId)) //check null
                    ChattActivity.startWithTopic(this, channelId);

            }else if(action.equals("com.lorsatix.mthink.noti.action.FEED")){

                String feedId = intent.getStringExtra("com.lorsatix.mthink.noti.FEED_ID");
                int feedType = intent.getIntExtra("com.lorsatix.mthink.noti.FEED_TYPE", 0);

                // FEED opens the detail only with a non-empty feed id and a type other than
                // pendingRequestCode. The type extra defaults to 0 when it is absent.
                if(!TextUtils.isEmpty(feedId) && feedType != pendingRequestCode){
                    FeedDetailActivity.startLast(this, feedType, feedId);
                }

            }else if(action.equals("com.lorsatix.mthink.noti.action.FEED_COMMENT")){

                String feedId = intent.getStringExtra("com.lorsatix.mthink.noti.FEED_ID");
                String commentId = intent.getStringExtra("com.lorsatix.mthink.noti.FEED_COMMENT_ID");

                // FEED_COMMENT does not take the feed type from the intent; it looks the type up
                // in channelStore by feed id, and this lookup runs before the empty-id check.
                int feedType = channelStore.getFeedType(feedId);

                if(!TextUtils.isEmpty(feedId))
                    FeedDetailActivity.startAtComment(this, feedType, feedId, commentId);

            }else if(action.equals("com.lorsatix.mthink.noti.action.NOTICE")){

                // The NOTICE and POLL id keys contain "action." while the TOPIC and FEED_ID keys
                // do not, so senders must use exactly these strings.
                String noticeId = intent.getStringExtra("com.lorsatix.mthink.noti.action.NOTICE_ID");

                if(!TextUtils.isEmpty(noticeId))
                    NoticeDetailActivity.startNoticeDetail(this, noticeId);

            }else if(action.equals("com.lorsatix.mthink.noti.action.POLL")){

                String pollId = intent.getStringExtra("com.lorsatix.mthink.noti.action.POLL_ID");

                if(!TextUtils.isEmpty(pollId)){
                    PollDetailActivity.startWithPollId(this, pollId);
                }
            }
        }

        // All four title buttons share titleClickListener. The more and QR buttons start hidden,
        // and selectTab sets their visibility for whichever tab is chosen.
        titleText = (TextView)ViewUtils.findView(this, R.id.title_title_text);
        leftButton = (Button)ViewUtils.findView(this, R.id.title_left_button);
        qrcodeButton = (Button)ViewUtils.findView(this, R.id.title_qrcode_button);
        rightButton = (Button)ViewUtils.findView(this, R.id.title_right_button);
        moreButton = (Button)ViewUtils.findView(this, R.id.title_more_button);

        leftButton.setOnClickListener(titleClickListener);
        rightButton.setOnClickListener(titleClickListener);
        moreButton.setOnClickListener(titleClickListener);
        qrcodeButton.setOnClickListener(titleClickListener);

        moreButton.setVisibility(View.GONE);
        qrcodeButton.setVisibility(View.GONE);

        // Sliding menu
        {
            slidingMenu = new SlidingMenu(this);
            navigationController.setSlidingMenu(slidingMenu);

            slidingMenu.setTouchModeAbove(1);
            slidingMenu.setShadowDrawable(R.drawable.shadow_sliding_menu);
            slidingMenu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
            // The offset is one sixth of the screen width. For example, on a screen 1080 px wide,
            // 180 px of the content stays visible while the menu is open.
            slidingMenu.setBehindOffset(DisplayUtils.getScreenWidth(getResources()) / 6);
            slidingMenu.setFadeDegree(0.35f);
            slidingMenu.attachToActivity(this, 0);
            slidingMenu.setMenu(R.layout.pane_menu);
            slidingMenu.setOnInterceptListener(this);
            slidingMenu.setOnOpenListener(this);
            slidingMenu.setTouchModeAbove(0);
            slidingMenu.setTouchmodeMarginThreshold(DisplayUtils.dpToPx(35.0f));

            menuFragment = SlidingMenuFragment.newInstance();
            menuFragment.setListener(menuListener);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.sliding_menu_frame, menuFragment);
            fragmentTransaction.commit();
        }

        // prepare tabs
        {
            // Every tab gets the same title bar colour.
            int tabColor = getResources().getColor(R.color.title_bar_background_color);

            // Adds one MainTab per section type, in list order. getTabPosition indexes the type
            // list while the pager indexes mainTabs, so every section type must match a case here
            // for the two to agree.
            for(int tabType : menuSections.getSectionTypes()){

                switch(tabType){
                    case 0: { // feed
                        FeedListFragment fragment = FeedListFragment.newInstance();
                        fragment.setListener(feedListener);
                        mainTabs.add(new MainTab(fragment, tabColor, -1));
                        break;
                    }
                    case 1: { // chat
                        ChattListFragment fragment = ChattListFragment.newInstance();
                        fragment.setListener(chattListener);
                        mainTabs.add(new MainTab(fragment, tabColor, -1));
                        break;
                    }
                    case 2: { // notification
                        NotificationFragment fragment = NotificationFragment.newInstance();
                        fragment.setListener(notificationListener);
                        mainTabs.add(new MainTab(fragment, tabColor, -1));
                        break;
                    }
                    case 3: { // calendar
                        CalendarFragment fragment = CalendarFragment.newInstance();
                        fragment.setListener(calendarListener);
                        mainTabs.add(new MainTab(fragment, tabColor, -1));
                        break;
                    }
                    case 4: { // member
                        // The member and dashboard tabs get no listener, so onFragmentAttached has
                        // nothing to rewire for them.
                        MemberListFragment fragment = MemberListFragment.newInstanceWithoutTitle();
                        mainTabs.add(new MainTab(fragment, tabColor, -1));
                        break;
                    }
                    case 5:{ // poll
                        PollListFragment fragment = PollListFragment.create();
                        fragment.setListener(pollListListener);
                        mainTabs.add(new MainTab(fragment, tabColor, -1));
                        break;
                    }
                    case 6: { // notice
                        NoticeListFragment fragment = NoticeListFragment.createWithTitleBar();
                        fragment.setListener(noticeActionListener);
                        mainTabs.add(new MainTab(fragment, tabColor, -1));
                        break;
                    }
                    case 7: { // dashboard
                        DashBoardFragment fragment = DashBoardFragment.newInstance();
                        mainTabs.add(new MainTab(fragment, tabColor, -1));
                        break;
                    }
                }
            }

            // The adapter keeps the mainTabs list itself, which is already filled by the loop
            // above.
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), mainTabs);
            viewPager = (ViewPager)findViewById(R.id.pager);
            // Pages up to five positions on either side of the current one stay created. For
            // example, at position 0 of eight tabs, positions 6 and 7 are outside that range.
            viewPager.setOffscreenPageLimit(5);
            viewPager.setAdapter(pagerAdapter);

            tabLayout = (SlidingTabLayout)findViewById(R.id.tabs);
            tabLayout.setBackgroundColor(Color.WHITE);
            tabLayout.setCustomTabView(R.layout.layout_tab_item);
            tabLayout.setViewPager(viewPager);
            // The adapter is also the page-change listener, so a swipe reaches onPageSelected,
            // which runs selectTab.
            tabLayout.setOnPageChangeListener(pagerAdapter);
            tabLayout.setCustomTabColorizer(new TabTitleProvider(this));

            // Runs after setViewPager, because the tab views exist only once the tab layout has
            // read the pager. Each section type gets its pair of off and on icons.
            for(int tabType : menuSections.getSectionTypes()){
                int tabPosition = getTabPosition(tabType);

                switch(tabType){
                    case 0: {
                        ((TabItemView)tabLayout.getTabView(tabPosition))
                                .setIconResources(R.drawable.tab_ic_feed2, R.drawable.tab_ic_feed_on2);
                        break;
                    }
                    case 1: {
                        ((TabItemView)tabLayout.getTabView(tabPosition))
                                .setIconResources(R.drawable.tab_ic_chat2, R.drawable.tab_ic_chat_on2);
                        break;
                    }
                    case 2: {
                        ((TabItemView)tabLayout.getTabView(tabPosition))
                                .setIconResources(R.drawable.tab_ic_earth2, R.drawable.tab_ic_earth_on2);
                        break;
                    }
                    case 3: {
                        ((TabItemView)tabLayout.getTabView(tabPosition))
                                .setIconResources(R.drawable.tab_ic_calendar2, R.drawable.tab_ic_calendar_on2);
                        break;
                    }
                    case 4: {
                        ((TabItemView)tabLayout.getTabView(tabPosition))
                                .setIconResources(R.drawable.tab_ic_user2, R.drawable.tab_ic_user_on2);
                        break;
                    }
                    case 7: {
                        ((TabItemView)tabLayout.getTabView(tabPosition))
                                .setIconResources(R.drawable.tab_ic_home2, R.drawable.tab_ic_home_on2);
                        break;
                    }
                    case 5: {
                        ((TabItemView)tabLayout.getTabView(tabPosition))
                                .setIconResources(R.drawable.tab_ic_poll, R.drawable.tab_ic_poll_on);
                        break;
                    }
                    case 6: {
                        ((TabItemView)tabLayout.getTabView(tabPosition))
                                .setIconResources(R.drawable.tab_ic_notice, R.drawable.tab_ic_notice_on);
                        break;
                    }
                }
            }

            // Picks the starting tab from the notification action: CHAT goes to the chat tab,
            // ALERT to the notification tab, POLL and NOTICE to their own tabs, and any other
            // action to the feed tab. Position 0 is used when that type has no tab or there is no
            // action at all.
            if(!TextUtils.isEmpty(action)){

                //append noti click action
                if(action.equals("com.lorsatix.mthink.noti.action.CHAT")){

                    int tabPosition = getTabPosition(1);
                    if(tabPosition == NO_TAB_INDEX)
                        tabPosition = 0;

                    // selectTab is called directly as well as setCurrentItem, because ViewPager
                    // does not report a page selection when it is already on that item, as with
                    // position 0 at startup.
                    selectTab(tabPosition);
                    viewPager.setCurrentItem(tabPosition);

                }else if(action.equals("com.lorsatix.mthink.noti.action.ALERT")){

                    intent.getIntExtra("com.lorsatix.mthink.noti.TYPE", pendingRequestCode);
                    int tabPosition = getTabPosition(2);
                    if(tabPosition == NO_TAB_INDEX)
                        tabPosition = 0;

                    selectTab(tabPosition);
                    viewPager.setCurrentItem(tabPosition);

                }else if(action.equals("com.lorsatix.mthink.noti.action.POLL")){

                    int tabPosition = getTabPosition(5);
                    if(tabPosition == NO_TAB_INDEX)
                        tabPosition = 0;

                    selectTab(tabPosition);
                    viewPager.setCurrentItem(tabPosition);

                }else if(action.equals("com.lorsatix.mthink.noti.action.NOTICE")){
                    int tabPosition = getTabPosition(6);
                    if(tabPosition == NO_TAB_INDEX)
                        tabPosition = 0;

                    selectTab(tabPosition);
                    viewPager.setCurrentItem(tabPosition);

                }else{
                    int tabPosition = getTabPosition(0);
                    if(tabPosition == NO_TAB_INDEX)
                        tabPosition = 0;

                    selectTab(tabPosition);
                    viewPager.setCurrentItem(tabPosition);
                }
            }else {
                selectTab(0);
                viewPager.setCurrentItem(0);
            }
        }

        //Get instance Id, token
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new PushTokenListener(this));
        // Starts the background badge load. badgeTask stays non-null until the load finishes, and
        // onResume checks for that.
        badgeTask = new BadgeCountTask();
        badgeTask.execute();

        // When the intent flag is true, shows the change_password_info dialog, whose answer is
        // handled by MainExitDialogListener.
        if(intent.getBooleanExtra("MAIN_EXTRA_EQUAL_ID_PW", false)){
            MessageDialog.show(TTTalkMainActivity.this, 4278190080L,
                    R.string.change_password_info, new MainExitDialogListener(this)).show();
        }

        View mDecorView = this.getWindow().getDecorView();
        // Lets the content lay out behind the navigation bar while keeping the layout stable when
        // the system bars change.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    protected void onResume(){
        super.onResume();

        if(AppLog.fileLogEnabled)
            AppLog.info(TAG, "onResume - TTTalkMainActivity is resume");

        // Once the first badge load has finished, resuming on the notification tab stores 0 as the
        // global count and clears that tab's badge. The count is written only when it is above 0,
        // which avoids a needless write.
        if(badgeTask == null && isNotificationTabSelected()){
            if(badgeCounter.loadGlobalCount() > 0)
                badgeCounter.saveGlobalCount(0);

            int tabPosition = getTabPosition(2);
            if(tabPosition != NO_TAB_INDEX)
                ((TabItemView)tabLayout.getTabView(tabPosition)).setBadgeNumber(0);
        }

        // Clears the app icon badge through the application context whenever the stored badge
        // number is positive.
        if(userSettings.getBadgeNumber() > 0){
            Context context = TTTalkApplication.appContext;
            NotificationController.getInstance(context).clearBadge(context);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Any exception while removing the listeners is logged and does not stop destruction.
        try{
            chatService.removeListener(chatContentListener);
            chatService.removeListener(chatServiceListener);
        }catch(Exception e){
            AppLog.warn(TAG, "onDestroy - Exception="+e.getMessage(), e);
        }
    }

    @Override
    protected int getLayoutId(){
        return R.layout.main_activity;
    }

    public int getActivityType(){
        return 10;
    }

    @Override
    public void onFragmentAttached(PhotoPickerFragment fragment){
        // Listeners are plain fields and are not saved with the fragment. Restored fragments are
        // rewired by their getScreenId() number, which is a separate numbering from the section
        // types. Each cast assumes that number comes only from that class.
        int no = fragment.getScreenId();

        switch(no){
            case 0:{
                ((FeedListFragment)fragment).setListener(feedListener);
                break;
            }
            case 4:{
                ((ChattListFragment)fragment).setListener(chattListener);
                break;
            }
            case 6:{
                ((CalendarFragment)fragment).setListener(calendarListener);
                break;
            }
            case 25:{
                ((NoticeListFragment)fragment).setListener(noticeActionListener);
                break;
            }
            case 29: {
                ((PollListFragment)fragment).setListener(pollListListener);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, and only request code 1, which returns a chosen channel in
        // the "tttalk_fragment_channel" extra.
        if(resultCode != RESULT_OK)
            return;

        switch(requestCode){
            case 1:
                try{

                    // Any exception here, including a null intent or a feed tab that is not a
                    // FeedListFragment, is logged and the result is dropped.
                    TTTalkContent.Channel channel = (TTTalkContent.Channel)data.getParcelableExtra("tttalk_fragment_channel");

                    if(channel == null)
                        break;

                    // The channel is applied to the feed tab. notifyDataSetChanged makes the pager
                    // call getItemPosition, which replaces the feed page only when needsReload()
                    // is true.
                    final int tabPosition = getTabPosition(0);

                    FeedListFragment fragment = (FeedListFragment)pagerAdapter.getItem(tabPosition);

                    // Example: if the feed tab already shows channel A as type 5 and A is chosen
                    // again, only the page changes; choosing B sets the channel, updates the title
                    // and refreshes the pager. Feeds of any other type always take the new
                    // channel.
                    if(fragment.getFeedType() != 5){

                        fragment.setChannel(channel);
                        setTitle(channel.channelName);
                        viewPager.setCurrentItem(tabPosition, true);
                        pagerAdapter.notifyDataSetChanged();

                    }else{
                        String channelId = fragment.getChannelId();
                        // A null channel id here falls through to the else branch, which only
                        // switches the page.
                        if(channelId != null && !channelId.equals(channel.channelId)){
                            fragment.setChannel(channel);
                            setTitle(channel.channelName);
                            viewPager.setCurrentItem(tabPosition, true);
                            pagerAdapter.notifyDataSetChanged();
                        }else{
                            viewPager.setCurrentItem(tabPosition, true);
                        }
                    }

                }catch(Exception e){
                    AppLog.warn(TAG, "onActivityResult - Exeption="+e.getMessage(), e);
                }
                break;
        }
    }


    @Override
    public void onBackPressed(){

        // An open side menu takes the press: it is closed, and nothing else happens.
        if(slidingMenu.isMenuShowing()){
            slidingMenu.closeMenu();

            return;
        }

        final int current = viewPager.getCurrentItem();

        // If the current tab fragment's canLeaveOnBack returns false, that consumes the press.
        if(current != -1){
            PhotoPickerFragment fragment = (PhotoPickerFragment)pagerAdapter.getItem(current);
            if(!fragment.canLeaveOnBack()){
                return;
            }
        }

        if(!navigationController.isEmpty()){

            PhotoPickerFragment fragment = navigationController.peek();

            // A pushed fragment can also keep the press. When it allows leaving, the keyboard mode
            // is reset to the main screen's mode first.
            if(!fragment.canLeaveOnBack())
                return;
            else
                setSoftInputAdjustNothing();

            // If closeInputIfOpen returns true and the transition is not 2, the press only posts a
            // main-tab refresh to the main handler. Otherwise the fragment is popped.
            if(fragment.closeInputIfOpen() && fragment.getTransition() != 2){
                TTTalkApplication.mainHandler.post(new MainTabRefreshRunnable(this));
                return;
            }

            navigationController.popDefault();
        }else{
            // The activity finishes only when no fragment is stacked.
            finish();
        }
    }

    /**
     * List.indexOf gives the first position of the type, or -1 when the type is not among the
     * section types.
     */
    final int getTabPosition(int type){
        return menuSections.getSectionTypes().indexOf(type);
    }

    /**
     * The reverse of getTabPosition. selectTab and updateTitle rely on it matching the order of
     * mainTabs.
     */
    final int getTabType(int position){
        return menuSections.getVisibleSectionTypeAt(position);
    }

    /**
     * onCreate and setCurrentTab call this directly and then setCurrentItem. When the page really
     * changes, onPageSelected calls it a second time, so its per-tab work, such as reloading
     * notifications, can run twice.
     */
    private void selectTab(int tabIndex){

        updateTitle(tabIndex);

        int tabCount = tabLayout.getTabViewCount();
        TabItemView tabView = null;

        for(int i = 0; i < tabCount; i++){
            tabView = (TabItemView)tabLayout.getTabView(i);
            // Only the tab at tabIndex is marked selected; every other tab view is cleared.
            if(i == tabIndex){
                tabView.setSelected(true);

            }else{
                tabView.setSelected(false);
            }
        }

        int tabType = getTabType(tabIndex);

        // The QR button follows the enter-univ option on every tab switch, whatever the tab.
        if( UserSettings.getInstance(this).isOptionEnterUniv() ){

            qrcodeButton.setVisibility(View.VISIBLE);
        } else
            qrcodeButton.setVisibility(View.GONE);

        if(tabType == 0){ // feed tab type

            if(AppLog.fileLogEnabled)
                AppLog.debug(TAG, "setTabSelected - [HOME_TAB_FEED] tabIndex is FeedList");

            FeedListFragment fragment = (FeedListFragment)pagerAdapter.getItem(tabIndex);

            // Example: a type 5 channel feed shows the more button only when the package name is
            // com.lorsatix.fatima. Types 0 and 2 show it in every package, and any other feed type
            // hides it.
            if( ( getPackageName().equals( "com.lorsatix.fatima" ) ) && fragment!=null && fragment.getFeedType() == 5 ){     // in this package the more button is also shown for a channel feed
                moreButton.setVisibility(View.VISIBLE);
            }else if(fragment!=null && (fragment.getFeedType() == 0 || fragment.getFeedType() == 2)){
                moreButton.setVisibility(View.VISIBLE);
            }else{
                moreButton.setVisibility(View.GONE);
            }

        }else if( tabType == 2 ) { // is notification tab

            // Selecting the notification tab zeroes its badge and stores 0 as the global count
            // that loadGlobalCount returns, then reloads the list.
            TabItemView tabView2 = (TabItemView)tabLayout.getTabView(tabIndex);
            tabView2.setBadgeNumber(0);
            badgeCounter.saveGlobalCount(0);
            moreButton.setVisibility(View.VISIBLE);

            NotificationFragment fragment3 = (NotificationFragment)pagerAdapter.getItem(tabIndex);
            if( fragment3!=null && fragment3 instanceof NotificationFragment ) {
                fragment3.loadNotifications();
            }

        }else if( tabType == 7 ) {
            // Each remaining tab type does its own work on selection: the dashboard loads its
            // page, chat leaves selection mode and calendar refreshes. Only the chat tab keeps the
            // more button visible.
            DashBoardFragment dashBoard = (DashBoardFragment)pagerAdapter.getItem(tabIndex);
            dashBoard.loadPage();

            moreButton.setVisibility(View.GONE);

        }else if( tabType == 1) {

            ChattListFragment fragment = (ChattListFragment)pagerAdapter.getItem(tabIndex);
            fragment.setSelectionMode(false);

            moreButton.setVisibility(View.VISIBLE);

        }else if( tabType == 3) {

            CalendarFragment fragment = (CalendarFragment)pagerAdapter.getItem(tabIndex);
            fragment.refresh();

            moreButton.setVisibility(View.GONE);
        }else
            moreButton.setVisibility(View.GONE);
    }

    private void updateTitle(int tabIndex){

        // A type with no case leaves the previous title text unchanged.
        switch(getTabType(tabIndex)){

            case 0:
                FeedListFragment fragment = (FeedListFragment)pagerAdapter.getItem(tabIndex);
                updateFeedTitle(fragment);
                break;

            case 1:
                titleText.setText(R.string.main_title_chat);
                break;

            case 2:
                titleText.setText(R.string.main_title_notification);
                break;

            case 3:
                titleText.setText(R.string.main_title_calendar);
                break;

            case 7:
                titleText.setText(R.string.main_title_home);
                break;

            case 4:
                titleText.setText(R.string.main_title_member);
                break;

            case 5:
                titleText.setText(R.string.main_title_poll);
                break;

            case 6:
                titleText.setText(R.string.main_title_notice);
                break;
        }
    }
    /**
     * Acts on the first FeedListFragment in mainTabs. Only a channel feed (type 5) with a channel id gets
     * the delete prompt. Any other feed returns silently.
     */
    final void deleteAllChannelFeeds(){

        FeedListFragment feedFragment = null;

        for(int i = 0; i < mainTabs.size(); i++) {
            if(mainTabs.get(i).getFragment() instanceof FeedListFragment){
                feedFragment = (FeedListFragment)mainTabs.get(i).getFragment();
                break;
            }
        }

        if(feedFragment != null){
            String channelId = null;

            if (feedFragment.getFeedType() == 5) {
                channelId = feedFragment.getChannelId();
            }

            if (channelId == null) {
                return;
            }

            MessageDialog.show(this, 4278190335L, R.string.message_delete_question,
                    new MainDialogClickListener(this, channelId)).show();

        }else{
            AppLog.debug(TAG, "deleteChannelFeedAll - fail - feedFragment null");
        }
    }

    /**
     * Only asks for confirmation; whatever follows the answer is left to ExitConfirmListener.
     */
    final void deleteAllNotices(){
        MessageDialog.show(this, 4278190335L, R.string.notice_delete_all_question,
                new ExitConfirmListener(this)).show();
    }

    @Override
    public void onInterceptMenuOpened(){
        if(AppLog.fileLogEnabled)
            AppLog.debug(TAG, "onInterceptMenuOpened - open menu");
    }

    @Override
    public void onOpen(){
    }

    public void setCurrentTab(int tabIndex){
        // Returns early when that tab is already current, so repeated calls do not rerun
        // selectTab's per-tab work.
        if(viewPager.getCurrentItem() == tabIndex)
            return;

        selectTab(tabIndex);
        viewPager.setCurrentItem(tabIndex);
    }

    public boolean isFeedListTop(){

        // True only when no fragment is stacked, the feed tab is current, its fragment is added,
        // and the feed type is 0 or 2.
        if(navigationController.isEmpty() && viewPager.getCurrentItem() == getTabPosition(0)){
            int position = viewPager.getCurrentItem();
            FeedListFragment fragment = (FeedListFragment)pagerAdapter.getItem(position);

            if(fragment.isAdded()){
                int feedType = fragment.getFeedType();

                if(feedType == 0 ||
                        feedType == 2
                        ){
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isNotificationTabSelected(){
        int currentTab = viewPager.getCurrentItem();

        // False when no notification tab exists: getTabPosition then returns -1, and the pager's
        // current item is never negative.
        if(currentTab == getTabPosition(2))
            return true;

        return false;
    }

    // private method

    void setTitle(String title){
        // An overload taking String, so calls to Activity.setTitle with a CharSequence or resource
        // id do not reach it. It writes only the custom title bar text.
        titleText.setText(title);
    }

    static void savePushToken(TTTalkMainActivity activity, String pushToken){

        // Registers pushToken with the server under the current user id. PushTokenCallback
        // receives the token as well as the server reply.
        ServerApi.requestClientRegister(activity, 0, AppConfig.DeviceInfo.getUserId(),
                pushToken, new PushTokenCallback(activity, pushToken));
    }

    // MainPagerAdapter
    class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

        /**
         * The same list object as the activity's mainTabs, so changes to that list show up here.
         */
        private List<MainTab> tabs;
        /**
         * Both positions start at -1. After the first selection, previousPosition is still -1, and
         * refreshFragment ignores that value.
         */
        private int currentPosition = -1;
        private int previousPosition = -1;

        public MainPagerAdapter(FragmentManager fm, List<MainTab> tabs){
            super(fm);

            this.tabs = tabs;
        }

        @Override
        public int getCount(){
            return tabs.size();
        }

        @Override
        public void onPageScrollStateChanged(int state){
            if(AppLog.fileLogEnabled)
                AppLog.debug(TAG, "onPageScrollStateChanged - ViewPager, state="+state);

            switch(state){
                case ViewPager.SCROLL_STATE_IDLE: // 0
                    // When scrolling stops, the page that was left closes any open input. Example:
                    // swiping from 1 to 2 sets previous to 1 and current to 2, so at idle tab 1
                    // runs closeInputIfOpen.
                    refreshFragment(previousPosition);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING: // 1 ; going on scroll
                    break;
                case ViewPager.SCROLL_STATE_SETTLING: // 2 ; between selected & before pos
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
        }

        @Override
        public void onPageSelected(int position){
            if(AppLog.fileLogEnabled)
                AppLog.debug(TAG, "onPageSelected - ViewPager, position="+position);

            //각각 탭에 대하여 다른 title 표시
            previousPosition = currentPosition;
            currentPosition = position;
            selectTab(position);
        }


        @Override
        public Fragment getItem(int position){
            if(AppLog.fileLogEnabled)
                AppLog.debug(TAG, "ViewPagerAdapter.getItem - position="+position);

            // Returns the fragment built in onCreate instead of a new one. FragmentPagerAdapter
            // calls getItem only when its fragment manager holds no fragment for that position.
            PhotoPickerFragment fragment = tabs.get(position).getFragment();

            return fragment;
        }

        public void refreshFragment(int position){

            if(position == -1)
                return;

            // The fragment is touched only while added, so a page not yet created is skipped.
            PhotoPickerFragment fragment = tabs.get(position).getFragment();
            if(fragment.isAdded())
                fragment.closeInputIfOpen();
        }

        //fragment를 강제로 재로딩하기 위해서 사용함
        @Override
        public int getItemPosition(Object object){

            // Only the feed page (screen id 0) can be replaced. POSITION_NONE makes the pager drop
            // the page and ask for it again, while every other page returns POSITION_UNCHANGED and
            // is kept.
            PhotoPickerFragment fragment = (PhotoPickerFragment)object;
            int no = fragment.getScreenId();

            if(no == 0){

                FeedListFragment feedState = (FeedListFragment)fragment;

                if(feedState.needsReload()){
                    if(AppLog.fileLogEnabled)
                        AppLog.info(TAG, "getItemPosition - [POSITION_NONE] replace FeedList");

                    return POSITION_NONE;
                }
            }
            return POSITION_UNCHANGED;
        }
    }

    void updateFeedTitle(FeedListFragment feedst){

        // Types 1, 2 and 3 use side-menu titles, type 5 shows the channel name, and any other
        // type, including 0, shows the all-feeds title.
        int type = feedst.getFeedType();

        switch(type){
            case 1:
                titleText.setText(R.string.side_menu_sent_feed);
                break;
            case 2:
                titleText.setText(R.string.side_menu_unread_feed);
                break;
            case 3:
                titleText.setText(R.string.side_menu_bookmark);
                break;
            case 5:
                titleText.setText(feedst.getChannelName());
                break;
            default:
                titleText.setText(R.string.main_title_feed_all);
                break;
        }
    }

}
