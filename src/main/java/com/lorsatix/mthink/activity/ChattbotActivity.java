/*
 * Runs a chat room with a bot, backed by the local ChannelStore, the MQTT ChatService, the file
 * uploader and downloader, and server requests for creating, leaving and closing rooms. onCreate
 * resolves the room from the intent topic. Without a topic it first asks the server for a room;
 * otherwise LoadChattTask reads the stored messages off the main thread and then announces
 * read-enter. Outgoing texts and files are first stored locally with state 3 and appended to
 * chatts. They are then handed to the chat service or the uploader, with the current readers as
 * recipients. Listeners are registered in onCreate and removed in onDestroy, and read-enter and
 * read-leave follow onResume and onPause once messages have loaded. The helper classes built in
 * the field initialisers all receive this activity and work on its package-private fields and
 * methods.
 */
package com.lorsatix.mthink.activity;

import android.content.ClipData;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ImageViewer;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.FileDownloader;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.FileUploader;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.net.HttpRequests.HttpTask;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ChatRoomPostResponse;
import com.lorsatix.mthink.response.ResponseSimple;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.store.TTTalkContent.ApiItem;
import com.lorsatix.mthink.store.TTTalkContent.ChatFileMessage;
import com.lorsatix.mthink.store.TTTalkContent.ChatImageMessage;
import com.lorsatix.mthink.store.TTTalkContent.ChatMessage;
import com.lorsatix.mthink.store.TTTalkContent.ChatRoom;
import com.lorsatix.mthink.store.TTTalkContent.ChatTextMessage;
import com.lorsatix.mthink.store.TTTalkContent.ChatUploadMessage;
import com.lorsatix.mthink.store.TTTalkContent.ChatVideoMessage;
import com.lorsatix.mthink.store.TTTalkContent.MenuItem;
import com.lorsatix.mthink.store.TTTalkContent.UserInfo;
import com.lorsatix.mthink.ui.NavigationController;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;
import com.lorsatix.mthink.ui.popup.PopupPanel;
import com.lorsatix.mthink.ui.view.EditTextInputChatt;
import com.lorsatix.mthink.ui.view.PanelGridMenu;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat room with the chat bot: the bot's rows carry its menu, the user's rows show send state and
 * read counts. The room comes in the intent as its topic.
 */
public class ChattbotActivity extends TTTalkActivity {

    /**
     * Key of the intent extra holding the room topic; a missing or empty value makes onCreate
     * start a new room and request one from the server.
     */
    public static final String EXTRA_TOPIC = "chattbot_topic";

    LayoutInflater layoutInflater = null;
    Resources resources = null;
    NavigationController navigator = null;

    View titleBackground = null;
    private TextView titleText = null;
    private Button titleLeftButton = null;
    Button titleRightButton = null;
    Button titleSearchButton = null;
    private View searchLayout = null;
    EditText searchEditText = null;
    Button prevSearchButton = null;
    Button nextSearchButton = null;

    UiListView chatListView = null;
    Button newChattArrivedButton = null;
    View attachedImageLayout = null;
    private ImageView attachedImage = null;
    EditTextInputChatt messageEdit = null;
    View chattInputLayout = null;
    private Button sendButton = null;
    private Button attachButton = null;

    PopupPanel keypadAttachPanel = null;
    DrawerLayout drawerLayout = null;
    View drawerMenuPane = null;
    private UiListView drawerList = null;
    private UiListView botMenuList = null;

    /**
     * Set in onCreate and never null after it: either the stored room for the topic, or a new room
     * holding only the given topic.
     */
    ChatRoom chatRoom = null;
    /**
     * Filled by LoadChattTask from the store; onDestroy updates it, deletes it, or inserts a new
     * draft when it is null.
     */
    TTTalkContent.ChatDraft draft = null;
    /**
     * Rows of chattAdapter, which wraps this list itself; loads sort it, while sendTextMessage and
     * UploadFileTask append to its end.
     */
    ArrayList<ChatMessage> chatts = new ArrayList<ChatMessage>();
    ListItemAdapter chattAdapter = null;
    ListItemAdapter memberAdapter = null;
    ListItemAdapter botSheetAdapter = null;
    /**
     * onCreate puts a placeholder root here, and readBotMenu clears it and adds the parsed root,
     * so after either step it holds one item.
     */
    ArrayList<MenuItem> botMenus = new ArrayList<MenuItem>();
    /**
     * Must be filled before showChatMenu runs, because that method reads its size directly.
     */
    ArrayList<ApiItem> chatMenuItems = null;

    TTTalkContent.ChannelStore chattContent = TTTalkContent.ChannelStore.getInstance();
    ChannelHolder channelHolder = null;
    ChatService chatService = null;
    RequestManager glideManager = null;
    ImageLoader.BitmapPool imageLoaderCache = new ImageLoader.BitmapPool();
    private FileUploader fileUploader = FileUploader.getInstance();
    FileDownloader fileDownloader = FileDownloader.getInstance();

    /**
     * Compared with senderId to tell the user's own rows, and sent as the sender of every outgoing
     * message.
     */
    String userId = AppConfig.DeviceInfo.getUserId();
    /**
     * Seeds the message keys, which also give the message times.
     */
    private String clientId = AppConfig.Credentials.getMqttClientId();

    AppDialog progressDialog = null;
    /**
     * makeRoomTask is checked by requestChattbotRoom, so a second create request is not started
     * while one is running.
     */
    HttpTask makeRoomTask = null;
    HttpTask exitRoomTask = null;

    boolean finishing = false;
    /**
     * Set once LoadChattTask finishes; read-enter and read-leave are only sent after that.
     */
    boolean chattLoaded = false;
    boolean userCacheLoaded = false;
    boolean membersRequested = false;
    boolean groupLoading = false;
    /**
     * Set by sendTestMessages; its loop stops posting once this is false.
     */
    boolean testRunning = false;

    String searchWord = null;
    /**
     * Either a row id from searchIds or pendingRequestId when nothing is selected.
     */
    long searchCurrentId = TTTalkActivity.pendingRequestId;
    /**
     * Row ids of the matches, in the order searchChatMessageIds returns them; prev and next step
     * through this order.
     */
    ArrayList<Long> searchIds = new ArrayList<Long>();
    /**
     * Message count for the topic, written by LoadChattTask in the background.
     */
    int totalRecordCount = 0;
    int panelHeight = 0;
    long lastScrollId = TTTalkActivity.pendingRequestId;
    /**
     * Set by pickPhotoFromCamera; onActivityResult uploads it when request code 10 succeeds.
     */
    private Uri cameraUri = null;

    /** Readers now in the room: sender id to the position it read up to. */
    HashMap<String, String> mapReader = new HashMap<String, String>();
    /**
     * Uploads picked while the room has no topic; each one also triggers a room request.
     */
    ArrayList<UploadFileTask> pendingUploads = new ArrayList<UploadFileTask>();

    /**
     * Every listener below wraps this activity and calls back into its members.
     */
    UploadCallback requestCallback = new ChattbotHttpListener(this);
    View.OnClickListener clickListener = new ChattbotClickListener3(this);
    View.OnClickListener moreButtonClickListener = new ChattbotExitClickListener(this);
    View.OnClickListener botMenuClickListener = new ChattbotClickListener2(this);
    ChatViewHolder.ChatItemListener menuListener = new ChattbotClickListener(this);
    ImageViewer.BackListener imageViewerListener = new ChattbotImageProvider(this);
    private ChatService.ChatServiceListener serviceListener = new ChattbotEventListener(this);
    private FileUploader.UploadListener uploadListener = new ChatUploadListener(this);
    private FileDownloader.DownloadListener2 downloadListener = new MessageUpdateListener(this);
    private ChannelHolder.ChatEventListener groupListener = new ChattbotUserCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.chattbot_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.layoutInflater = LayoutInflater.from(this);
        this.resources = getResources();
        this.glideManager = ImageLoader.getManager(this);
        this.chatService = ChatService.getInstance(this);
        this.channelHolder = ChannelHolder.getInstance(this);
        // Created through show and dismissed at once, so the dialog exists hidden until a room
        // request or counselling close shows it.
        this.progressDialog = LoadingDialog.show(this);
        this.progressDialog.dismiss();
        // The navigator's back stack is popped by onBackPressed before the screen itself closes.
        this.navigator = new NavigationController(this, findViewById(R.id.layout_fragment), findViewById(R.id.layout_chatt));

        String topic = getIntent().getStringExtra(EXTRA_TOPIC);
        // The store is only searched for a non-empty topic.
        this.chatRoom = TextUtils.isEmpty(topic) ? null : this.chattContent.findRoomByTopic(topic);
        if (this.chatRoom == null) {
            // The fallback room keeps the given topic, which may be null or empty; that state is
            // what later sends onCreate to requestChattbotRoom.
            this.chatRoom = new ChatRoom();
            this.chatRoom.topic = topic;
        }

        this.titleBackground = findViewById(R.id.title_background);
        this.titleText = (TextView) findViewById(R.id.title_title_text);
        this.titleLeftButton = (Button) findViewById(R.id.title_left_button);
        this.titleRightButton = (Button) findViewById(R.id.title_right_button);
        this.titleSearchButton = (Button) findViewById(R.id.title_search_button);
        this.searchLayout = findViewById(R.id.search_layout);
        this.searchEditText = (EditText) findViewById(R.id.edit_text_search);
        this.prevSearchButton = (Button) findViewById(R.id.title_prev_button);
        this.nextSearchButton = (Button) findViewById(R.id.title_next_button);
        this.chatListView = (UiListView) findViewById(R.id.list_chatt);
        this.newChattArrivedButton = (Button) findViewById(R.id.btn_new_chatt_arrived);
        this.attachedImageLayout = findViewById(R.id.attached_image_layout);
        this.attachedImage = (ImageView) findViewById(R.id.attached_image);
        this.messageEdit = (EditTextInputChatt) findViewById(R.id.edit_chatt_input);
        this.chattInputLayout = findViewById(R.id.chatt_input_layout);
        this.sendButton = (Button) findViewById(R.id.btn_chatt_send);
        this.attachButton = (Button) findViewById(R.id.btn_attachement);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.drawerMenuPane = findViewById(R.id.drawer_menu_pane);
        this.drawerList = (UiListView) findViewById(R.id.list_member);
        this.botMenuList = (UiListView) findViewById(R.id.list_bot_menu);

        // The title, search, input, new-message and drawer buttons all share clickListener.
        this.titleLeftButton.setOnClickListener(this.clickListener);
        this.titleRightButton.setOnClickListener(this.clickListener);
        this.titleSearchButton.setOnClickListener(this.clickListener);
        this.titleText.setOnClickListener(this.clickListener);
        this.prevSearchButton.setOnClickListener(this.clickListener);
        this.nextSearchButton.setOnClickListener(this.clickListener);
        findViewById(R.id.search_cancel_button).setOnClickListener(this.clickListener);
        this.sendButton.setOnClickListener(this.clickListener);
        this.attachButton.setOnClickListener(this.clickListener);
        this.newChattArrivedButton.setOnClickListener(this.clickListener);
        this.attachedImage.setOnClickListener(this.clickListener);
        findViewById(R.id.drawer_btn_add_member).setOnClickListener(this.clickListener);
        findViewById(R.id.drawer_btn_leave).setOnClickListener(this.clickListener);
        findViewById(R.id.drawer_btn_delete).setOnClickListener(this.clickListener);
        this.searchEditText.setOnEditorActionListener(new SearchEditorActionListener2(this));
        this.messageEdit.setOnResizeListener(new ChattbotInputListener(this));

        // The adapter is built over chatts itself, so changes to that list show after
        // notifyDataSetChanged.
        this.chattAdapter = this.chatListView.createListAdapter(this, this.chatts);
        this.chatListView.setOnGetListViewEventListener(new ChattbotListAdapterBinder(this));
        this.chatListView.setAdapter(this.chattAdapter);
        this.chatListView.setOnScrollListener(new ChattbotScrollListener(this));
        this.chatListView.setOnLoadMoreListener(new ChattbotLoadMoreListener(this));
        this.chatListView.setOnTouchListener(new ChattbotTouchListener2(this));

        // The drawer gets a copy of the room's members; updateChatRoom and loadChatts replace it
        // with fresh copies.
        this.memberAdapter = this.drawerList.createListAdapter(this, new ArrayList<UserInfo>(this.chatRoom.getMembers()));
        this.drawerList.setOnGetListViewEventListener(new MemberItemViewProvider2(this));
        this.drawerList.setAdapter(this.memberAdapter);
        this.drawerList.setOnItemClickListener(new ChattbotItemClickListener(this));
        this.drawerLayout.addDrawerListener(new ChattbotDrawerListener(this));

        // Placeholder root, type 1 with an empty sub menu and the bot menu title, shown until a
        // bot message carries a menu.
        MenuItem root = new MenuItem();
        root.menuName = getString(R.string.chattbot_menu_title);
        root.menuType = 1;
        root.subMenu = new JSONArray();
        this.botMenus.add(root);
        this.botSheetAdapter = this.botMenuList.createListAdapter(this, this.botMenus);
        this.botMenuList.setOnGetListViewEventListener(new ChattbotItemViewFactory(this));
        this.botMenuList.setAdapter(this.botSheetAdapter);

        updateTitle();
        setSearchBarVisible(false);
        // Each listener registered here has a matching removal in onDestroy.
        this.chatService.addListener(this.serviceListener);
        this.fileUploader.addListener(this.uploadListener);
        this.fileDownloader.addListener(this.downloadListener);
        this.fileDownloader.registerReceiver(getApplicationContext());
        this.channelHolder.addChatEventListener(this.groupListener);

        // With no topic, the server creates the room first and the response path loads messages;
        // otherwise the stored messages load now.
        if (TextUtils.isEmpty(this.chatRoom.topic)) {
            requestChattbotRoom();
        } else {
            new LoadChattTask().start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.finishing = false;
        // The first read-enter comes from LoadChattTask.onPostExecute; this covers returns to the
        // screen once messages have loaded.
        if (this.chattLoaded && !TextUtils.isEmpty(this.chatRoom.topic)) {
            this.chatService.sendReadEnter(this.chatRoom.topic, this.chattContent.findEarliestUnreadTime(this.chatRoom.topic, this.userId));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume, so read-leave is only sent for a loaded room with a topic.
        if (this.chattLoaded && !TextUtils.isEmpty(this.chatRoom.topic)) {
            this.chatService.sendReadLeave(this.chatRoom.topic, this.userId);
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed first, so no callback reaches the screen while it is torn down.
        this.chatService.removeListener(this.serviceListener);
        this.fileUploader.removeListener(this.uploadListener);
        this.fileDownloader.removeListener(this.downloadListener);
        this.channelHolder.removeChatEventListener(this.groupListener);
        // Drafts are keyed by topic, so a room without one saves nothing.
        if (!TextUtils.isEmpty(this.chatRoom.topic)) {
            // what is left in the input waits for the next visit
            try {
                String draftMessage = this.messageEdit.getText().toString();
                // Non-empty text updates the existing draft or inserts a new one; empty text
                // deletes an existing draft, and empty text with no draft does nothing.
                if (!TextUtils.isEmpty(draftMessage)) {
                    if (this.draft != null) {
                        this.draft.setTextDraft(this.chatRoom.topic, draftMessage);
                        this.draft.update(this, this.draft.toContentValues());
                    } else {
                        TTTalkContent.ChatDraft newDraft = new TTTalkContent.ChatDraft();
                        newDraft.setTextDraft(this.chatRoom.topic, draftMessage);
                        newDraft.insert(this);
                    }
                } else if (this.draft != null) {
                    this.draft.delete(this);
                }
            } catch (Exception e) {
                AppLog.error("ChattbotActivity", "onDestroy - Exception=" + e.getMessage(), e);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the attach panel first, then the drawer, then the navigator's top fragment,
        // and only then the screen.
        if (isAttachPanelShown()) {
            hideAttachPanel();
            return;
        }
        if (this.drawerLayout.isDrawerOpen(this.drawerMenuPane)) {
            this.drawerLayout.closeDrawer(this.drawerMenuPane);
            return;
        }
        if (!this.navigator.isEmpty()) {
            this.navigator.pop(R.anim.hold, R.anim.slide_to_bottom);
            return;
        }
        super.onBackPressed();
    }

    /** Leaves the screen; the chat list screen shows the room again. */
    @Override
    public void onRefresh() {
        // The keyboard is hidden before finishing, so it is not left open over the next screen.
        KeyboardUtils.hideKeyboard(this, this.messageEdit, null);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Posted 200 ms later for every result, cancelled ones included, because it comes before
        // the RESULT_OK check.
        this.chatListView.postDelayed(new ResetLoadingRunnable(this), 200L);
        if (resultCode != RESULT_OK) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // Request codes map to upload types: 10 camera and 12 image give 2, 14 video gives 3, 13
        // file gives 4.
        switch (requestCode) {
            case 10:
                if (this.cameraUri != null) {
                    uris.add(this.cameraUri);
                }
                uploadFiles(2, uris);
                break;
            case 12:
            case 13:
            case 14:
                // A multi-select answer comes as ClipData with one Uri per item; otherwise the
                // single Uri from getData is used.
                ClipData clip = KeyboardUtils.getClipDataFromIntent(data);
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data != null && data.getData() != null) {
                    uris.add(data.getData());
                }
                uploadFiles(requestCode == 12 ? 2 : (requestCode == 14 ? 3 : 4), uris);
                break;
        }
    }

    private void uploadFiles(int uploadType, ArrayList<Uri> uris) {
        // An empty pick, such as a camera result with no cameraUri, starts no task.
        if (uris.isEmpty()) {
            return;
        }
        UploadFileTask task = new UploadFileTask(uploadType, uris.toArray(new Uri[0]));
        // Without a topic the task is queued and a room requested; requestChattbotRoom returns
        // early if a request is running, so several picks share one request.
        if (TextUtils.isEmpty(this.chatRoom.topic)) {
            this.pendingUploads.add(task);
            requestChattbotRoom();
        } else {
            TaskExecutor.executeTask(task, new Void[0]);
        }
    }

    void pickPhotoFromCamera() {
        this.cameraUri = takePhotoFromCamera(10);
    }

    void pickImageFromGallery() {
        pickPhotoFromGallery(12);
    }

    void pickVideoFromGallery() {
        pickVideoFromGallery(14);
    }

    void pickFileFromGallery() {
        // Any MIME type that can be opened, shown in a chooser and answered under request code 13.
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType("*/*");
        target.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(target, getText(R.string.chattbot_pick_file)), 13);
    }

    /** The room's name, or the bot's title while the room has none. */
    void updateTitle() {
        // A room with no topic always shows the bot title, whatever getDisplayName would return.
        String title = TextUtils.isEmpty(this.chatRoom.topic) ? null : this.chatRoom.getDisplayName(this);
        this.titleText.setText(TextUtils.isEmpty(title) ? getString(R.string.chattbot_title) : title);
    }

    /** Asks the server for the bot's room with the current members; the answer comes to request code 0. */
    void requestChattbotRoom() {
        // Only one create request is kept running at a time.
        if (com.lorsatix.mthink.net.TaskUtils.isRunning(this.makeRoomTask)) {
            return;
        }
        this.progressDialog.show();
        // The member ids come from the room as it stands, which is empty for a fresh room unless
        // members were set.
        String[] members = UserInfo.extractUserIds(this.chatRoom.getMembers()).toArray(new String[0]);
        this.makeRoomTask = ServerApi.requestChatRoomCreate(this, 0, 50, this.userId, members, this.requestCallback);
    }

    /** Shows the members of the room taken from a create or add answer and loads what it holds. */
    void loadChatts(ArrayList<UserInfo> members, ChatRoomPostResponse response) {
        // The drawer gets a copy of the given members before the title is refreshed and messages
        // load.
        this.memberAdapter.setItems(new ArrayList<UserInfo>(members));
        this.memberAdapter.notifyDataSetChanged();
        updateTitle();
        new LoadChattTask().start();
    }

    void applyLoadedChatts(ArrayList<ChatMessage> items, ResponseSimple response) {
        this.chatts.clear();
        // A null result, as LoadChattTask returns after a failure, leaves the list empty.
        if (items != null) {
            this.chatts.addAll(items);
        }
        // Sorted with the ChatTextMessage comparator, the same order the chat service listener
        // keeps.
        Collections.sort(this.chatts, new ChatTextMessage());
        refreshChattList();
    }

    /** Shows the bot menu under the chat, from its first row. */
    void showBotMenu() {
        this.botMenuList.setVisibility(View.VISIBLE);
        // Selecting row 0 scrolls the menu list back to its root.
        this.botMenuList.setSelection(0);
    }

    void updateChatRoom(ChatRoom room) {
        if (room == null) {
            return;
        }
        // Only the type and members are taken from the new room; the topic and other fields stay
        // as they were.
        this.chatRoom.type = room.type;
        this.chatRoom.setMembers(room.getMembers());
        this.memberAdapter.setItems(new ArrayList<UserInfo>(room.getMembers()));
        this.memberAdapter.notifyDataSetChanged();
        updateTitle();
    }

    void refreshChattList() {
        // Every message is checked in list order, so the last menu-bearing bot message ends up as
        // the root.
        for (ChatMessage chatt : this.chatts) {
            readBotMenu(chatt);
        }
        // Read before notifying, so it tells whether the user was at the bottom before the new
        // rows arrived.
        boolean atBottom = this.chatListView.isAtBottom();
        this.chattAdapter.notifyDataSetChanged();
        if (atBottom) {
            this.chatListView.post(new ScrollToBottomRunnable2(this));
        } else if (!this.chatts.isEmpty()) {
            ChatMessage last = this.chatts.get(this.chatts.size() - 1);
            if (!this.userId.equals(last.senderId)) {
                this.newChattArrivedButton.setVisibility(View.VISIBLE);
                this.chatListView.post(new UpdateSenderNameTask(this, last));
            }
        }
    }

    /** A bot message whose text is a menu in JSON becomes the root of the bot menu. */
    private void readBotMenu(ChatMessage chatt) {
        MenuItem root = readMenu(chatt);
        if (root != null) {
            this.botMenus.clear();
            this.botMenus.add(root);
            this.botSheetAdapter.notifyDataSetChanged();
        }
    }

    /** The menu a bot message carries as its text, or null when it is a plain answer. */
    MenuItem readMenu(ChatMessage chatt) {
        // Only text from the bot or other members counts, so the user's own JSON text never
        // becomes a menu.
        if (!(chatt instanceof ChatTextMessage) || this.userId.equals(chatt.senderId)) {
            return null;
        }
        String text = ((ChatTextMessage) chatt).text;
        // A cheap check on the trimmed text before parsing: anything not starting with "{" is a
        // plain answer.
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // Valid JSON without a menuName key is shown as text, not as a menu.
            if (!json.has("menuName")) {
                return null;
            }
            return new MenuItem().fromJson(json);
        } catch (Exception e) {
            // Malformed JSON is logged as a warning and the message is treated as plain text.
            AppLog.warn("ChattbotActivity", "readBotMenu - Exception=" + e.getMessage(), e);
        }
        return null;
    }

    /** 0 for a notice row, 1 for a row from the bot or another member, 2 for the user's own row. */
    int getChattViewType(ChatMessage chatt) {
        // For example, msgType 1 from userId gives 2, msgType 0 from the bot gives 1, and any
        // other msgType gives 0.
        if (chatt.msgType != 0 && chatt.msgType != 1) {
            return 0;
        }
        return this.userId.equals(chatt.senderId) ? 2 : 1;
    }

    static int getChatViewType(ChattbotActivity activity, ChatMessage chatt) {
        return activity.getChattViewType(chatt);
    }

    /** A new day starts between the previous row and this one. */
    boolean isBeforeUnread(ChatMessage previous, ChatMessage chatt) {
        // The two times are compared as formatted date strings, so equal strings mean the same
        // day.
        return !TaskExecutor.formatDate(this, previous.msgTime).equals(TaskExecutor.formatDate(this, chatt.msgTime));
    }

    ChatMessage getChattById(String messageId) {
        // A linear scan returning the first match; rows with a null messageId never match.
        for (ChatMessage chatt : this.chatts) {
            if (chatt.messageId != null && chatt.messageId.equals(messageId)) {
                return chatt;
            }
        }
        return null;
    }

    ChatMessage findChattByClientId(String messageId) {
        return getChattById(messageId);
    }

    int indexOfChattId(long rowId) {
        // Returns pendingRequestCode when no row has the id; LoadSearchTask compares against that
        // value before scrolling.
        for (int i = 0; i < this.chatts.size(); i++) {
            if (this.chatts.get(i).rowId == rowId) {
                return i;
            }
        }
        return TTTalkActivity.pendingRequestCode;
    }

    void updateMessageState(String messageId, long time, int state) {
        // An unknown id is ignored; for a known one, both the time and the state are replaced.
        ChatMessage chatt = getChattById(messageId);
        if (chatt != null) {
            chatt.msgTime = time;
            chatt.setMsgState(state);
        }
    }

    ChatMessage updateDeliveryState(String messageId, int state) {
        ChatMessage chatt = getChattById(messageId);
        if (chatt != null) {
            chatt.setMsgState(state);
        }
        return chatt;
    }

    /** The members who can read a message: the room's members, which leave out the user. */
    int getUnreadCount() {
        return this.chatRoom.getMemberCount();
    }

    void putMapReader(String senderId, String position) {
        // The second value is stored as given under the sender, replacing any earlier entry for
        // that sender.
        this.mapReader.put(senderId, position);
    }

    void popMapReader(String senderId, String position) {
        // The entry is removed by sender id alone.
        this.mapReader.remove(senderId);
    }

    ChatViewHolder getVisibleChatViewHolder(int position) {
        // The child index is the adapter position minus the first visible position, so rows off
        // screen give null.
        int first = this.chatListView.getFirstVisiblePosition();
        View row = this.chatListView.getChildAt(position - first);
        if (row != null && row.getTag() instanceof ChatViewHolder) {
            return (ChatViewHolder) row.getTag();
        }
        return null;
    }

    ChatViewHolder getHolder(ChatMessage chatt) {
        // Only rows attached to the list are searched, matching on messageId, so an off-screen
        // message gives null.
        for (int i = 0; i < this.chatListView.getChildCount(); i++) {
            Object tag = this.chatListView.getChildAt(i).getTag();
            if (tag instanceof ChatViewHolder && ((ChatViewHolder) tag).chatt != null
                    && chatt.messageId != null && chatt.messageId.equals(((ChatViewHolder) tag).chatt.messageId)) {
                return (ChatViewHolder) tag;
            }
        }
        return null;
    }

    static ChatViewHolder findChatViewHolder(ChattbotActivity activity, ChatMessage chatt) {
        return activity.getHolder(chatt);
    }

    // ------------------------------------------------------------------ search

    boolean isSearchBarVisible() {
        return this.searchLayout.getVisibility() == View.VISIBLE;
    }

    void setSearchBarVisible(boolean visible) {
        this.searchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding also clears the word, matches, selection and field text, hides the keyboard and
        // repaints to drop highlights.
        if (!visible) {
            this.searchWord = null;
            this.searchIds.clear();
            this.searchCurrentId = TTTalkActivity.pendingRequestId;
            this.searchEditText.setText("");
            KeyboardUtils.hideKeyboard(this, this.searchEditText, null);
            this.chattAdapter.notifyDataSetChanged();
        }
        // Enabled states follow the current selection; with no matches both buttons are disabled.
        this.prevSearchButton.setEnabled(hasPrevSearchResult());
        this.nextSearchButton.setEnabled(hasNextSearchResult());
    }

    boolean containsSearchId(long rowId) {
        return this.searchIds.contains(rowId);
    }

    boolean hasPrevSearchResult() {
        // With ids [4, 9, 15] and current 15 the index is 2, so prev gives 9 and next is disabled.
        int index = this.searchIds.indexOf(this.searchCurrentId);
        return index > 0;
    }

    boolean hasNextSearchResult() {
        int index = this.searchIds.indexOf(this.searchCurrentId);
        return index >= 0 && index < this.searchIds.size() - 1;
    }

    long getPrevSearchId() {
        int index = this.searchIds.indexOf(this.searchCurrentId);
        return index > 0 ? this.searchIds.get(index - 1) : TTTalkActivity.pendingRequestId;
    }

    long getNextSearchId() {
        int index = this.searchIds.indexOf(this.searchCurrentId);
        // pendingRequestId comes back when the current id is last or not among the matches.
        return index >= 0 && index < this.searchIds.size() - 1 ? this.searchIds.get(index + 1) : TTTalkActivity.pendingRequestId;
    }

    // ------------------------------------------------------------------ input

    void hideKeyboardIfShown() {
        KeyboardUtils.hideKeyboard(this, this.messageEdit, null);
    }

    void setKeyboardAdjustMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Scrolls to the last row when it was on screen before the input grew. */
    void scrollToLastIfVisible() {
        // With 20 rows and row 19 visible, 19 >= 19, so the list scrolls to the end after the
        // input grows.
        if (this.chatListView.getLastVisiblePosition() >= this.chatts.size() - 1) {
            this.chatListView.post(new ChattbotScrollToEndRunnable(this));
        }
    }

    boolean isAttachPanelShown() {
        return this.keypadAttachPanel != null && this.keypadAttachPanel.isShowing();
    }

    void showAttachPanel() {
        hideKeyboardIfShown();
        PanelGridMenu menu = (PanelGridMenu) getLayoutInflater().inflate(R.layout.panel_grid_menu, null);
        // Item ids match the request codes onActivityResult handles: 10 camera, 12 image, 14
        // video, 13 file.
        menu.addItem(10, R.drawable.btn_chattbot_attach_camera, getString(R.string.chattbot_attach_camera));
        menu.addItem(12, R.drawable.btn_chattbot_attach_image, getString(R.string.chattbot_attach_image));
        menu.addItem(14, R.drawable.btn_chattbot_attach_video, getString(R.string.chattbot_attach_video));
        menu.addItem(13, R.drawable.btn_chattbot_attach_file, getString(R.string.chattbot_attach_file));
        menu.setOnItemClickListener(new ChattbotMenuListener(this));
        // A new panel is built each time; its dismiss listener is set before it is shown.
        this.keypadAttachPanel = new PopupPanel(this);
        this.keypadAttachPanel.addContent(menu);
        this.keypadAttachPanel.setOnDismissListener(new ChattbotPopupDismissListener(this));
        this.keypadAttachPanel.showAboveLine(this.chattInputLayout, this.chattInputLayout);
    }

    void hideAttachPanel() {
        if (this.keypadAttachPanel != null) {
            this.keypadAttachPanel.dismiss();
        }
    }

    void setAttachPanelVisible(boolean visible) {
        this.attachedImageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void copyChattText(int position) {
        // Positions out of range and rows that are not text are ignored.
        if (position < 0 || position >= this.chatts.size() || !(this.chatts.get(position) instanceof ChatTextMessage)) {
            return;
        }
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("chatt", ((ChatTextMessage) this.chatts.get(position)).text));
    }

    // ------------------------------------------------------------------ sending

    /** Sends what the input holds. */
    void sendMessage() {
        String text = this.messageEdit.getText().toString();
        // Whitespace-only input is ignored; otherwise the field is cleared and the untrimmed text
        // is sent.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        this.messageEdit.setText("");
        sendTextMessage(text);
    }

    void sendTextMessage(String text) {
        // When disconnected, a dialog asks the user to retry, and nothing is stored or shown.
        if (!this.chatService.isConnected()) {
            MessageDialog.show(this, 4278190080L, R.string.chatt_zone_info_reconnect, null).show();
            return;
        }
        // The message time is derived from the key, so rows sort by when their key was made.
        String messageKey = TaskExecutor.createMessageKey(this.clientId);
        ChatTextMessage chatt = new ChatTextMessage();
        chatt.topic = this.chatRoom.topic;
        chatt.messageId = messageKey;
        chatt.senderId = this.userId;
        chatt.msgType = 1;
        chatt.contentType = 1;
        chatt.msgTime = TaskExecutor.getMessageTime(messageKey);
        // State 3 is sending; bindSendState shows it as such until a callback changes it.
        chatt.msgState = 3;
        chatt.text = text;
        // Stored before sending, so the row exists locally whatever the send outcome.
        chatt.insert(this);
        this.chatts.add(chatt);
        refreshChattList();
        this.chatListView.post(new ScrollToBottomRunnable2(this));
        // Recipients are the readers now in the room, the keys of mapReader.
        chatt.setUserIds(this.mapReader.keySet());
        this.chatService.sendMessage(this, this.userId, chatt, new MqttActionCallback(this));
    }

    /** Sends a message whose send failed once more: files through the uploader, the rest through the chat service. */
    void sendMessageRetry(ChatMessage chatt) {
        if (!this.chatService.isConnected()) {
            MessageDialog.show(this, 4278190080L, R.string.chatt_zone_info_reconnect, null).show();
            return;
        }
        // The row goes back to sending and is repainted before the new attempt.
        chatt.setMsgState(3);
        this.chattAdapter.notifyDataSetChanged();
        if (chatt instanceof ChatUploadMessage) {
            // Upload messages go through the uploader again with the current readers, just as a
            // first upload does.
            this.fileUploader.launchUpload(this, this.chatRoom.type, this.chatRoom.topic, new ChatMessage[] { chatt }, this.mapReader.keySet());
        } else {
            chatt.setUserIds(this.mapReader.keySet());
            this.chatService.sendMessage(this, this.userId, chatt, new MqttActionCallback2(this));
        }
    }

    /** The title's test menu: 70 numbered messages, one every 250 ms. */
    void sendTestMessages() {
        this.testRunning = true;
        String senderName = AppConfig.DeviceInfo.getUserName();
        // All 70 runnables are posted at once with delays of i × 250 ms, so the first goes at 250
        // ms and the last at 17500 ms.
        for (int i = 1; i <= 70; i++) {
            if (!this.testRunning) {
                return;
            }
            String message = String.format("[%s] Test Message [%d]", senderName, i);
            TTTalkApplication.mainHandler.postDelayed(new ChattbotMessageRunnable(this, message), i * 250);
        }
    }

    /** The first message of a new room: the bot answers it with its menu. */
    void sendMessageWelcomeBot() {
        sendTextMessage(getString(R.string.chattbot_welcome));
    }

    void sendMessageWelcomeCounciling(boolean retry) {
        sendTextMessage(getString(R.string.chattbot_welcome_counselling));
    }

    void sendMessageWelcome(ArrayList<UserInfo> added, ChatRoom room) {
        // One message goes out per added member, each through sendTextMessage with its connection
        // check.
        for (UserInfo user : added) {
            sendTextMessage(getString(R.string.chattbot_welcome_member, user.userName));
        }
    }

    /** Tells the room the user leaves, then asks the server to take the user out of it. */
    void sendMessageExitUser() {
        sendTextMessage(getString(R.string.chattbot_exit_message));
        // The exit request (code 6) is made even when sendTextMessage returned early because the
        // service was disconnected.
        this.exitRoomTask = ServerApi.requestChatRoomExit(this, 6, this.userId, this.chatRoom.type, this.chatRoom.topic, this.requestCallback);
    }

    /** Lists the counselling categories the answer to code 910 gave. */
    void showChatMenu() {
        PopupMenu popup = new PopupMenu(this);
        // Item ids are indexes into chatMenuItems, which the click handler uses to pick the
        // category.
        for (int i = 0; i < this.chatMenuItems.size(); i++) {
            popup.addItem(new PopupMenu.PopupMenuItem(i, this.chatMenuItems.get(i).minorName));
        }
        popup.setOnItemClickListener(new PopupMenu.PopupMenuItemListener() {
            @Override
            public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem item) {
                menu.dismiss();
                // The counselling is saved under the chosen category; the answer to code 9 ends it.
                String content = ChattActivity.counsellingText(chattContent.loadAllChatMessages(chatRoom.topic));
                progressDialog.show();
                // Sends the room name, content, chosen minorCode, parsed topic and the id of the
                // first drawer member.
                ServerApi.requestChatRoomCounselClose(ChattbotActivity.this, 9, chatRoom.getRoomName(), content,
                        String.valueOf(chatMenuItems.get(item.id).minorCode), ChatRoom.parseTopic(chatRoom.topic),
                        ((UserInfo) memberAdapter.getItem(0)).userId, requestCallback);
            }
        });
        popup.showAtBottom(this.titleBackground);
    }

    void runTaskLeaveRoom() {
        TaskExecutor.executeTask(new ExitRoomTask2(this), new Void[0]);
    }

    void runTaskDeleteChatts() {
        // Deletes the topic's stored messages through the content resolver before clearing the
        // shown list.
        getContentResolver().delete(ChatMessage.getTopicUriFor(this.chatRoom.topic), null, null);
        this.chatts.clear();
        this.chattAdapter.notifyDataSetChanged();
    }

    String buildTelefaceSchema(boolean caller) {
        // The topic and user id are URL-encoded; caller is appended as true or false.
        return "teleface://call?room=" + Uri.encode(this.chatRoom.topic) + "&user=" + Uri.encode(this.userId) + "&caller=" + caller;
    }

    void sendTelefaceInvite() {
        sendTextMessage(buildTelefaceSchema(true));
    }

    static void createRoom(ChattbotActivity activity, String[] memberIds) {
        // Unlike requestChattbotRoom, this uses request code 1, takes explicit member ids and has
        // no running-task guard.
        activity.makeRoomTask = ServerApi.requestChatRoomCreate(activity, 1, 30, activity.userId, memberIds, activity.requestCallback);
    }

    // ------------------------------------------------------------------ tasks

    class LoadChattTask extends AsyncTask<Void, Void, ArrayList<ChatMessage>> {
        final ChattbotActivity activity = ChattbotActivity.this;

        @Override
        protected ArrayList<ChatMessage> doInBackground(Void... params) {
            try {
                // Draft, count and messages are read here off the main thread; the fields are
                // later read on the main thread.
                draft = chattContent.findDraftByKey(chatRoom.topic);
                totalRecordCount = chattContent.countChatMessages(chatRoom.topic);
                return chattContent.getChatMessages(chatRoom.topic, new ScrollPositionListener(this));
            } catch (Exception e) {
                AppLog.error("ChattbotActivity", "LoadChattTask - Exception=" + e.getMessage(), e);
            }
            // Null on failure, which applyLoadedChatts treats as an empty list.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ChatMessage> result) {
            chattLoaded = true;
            applyLoadedChatts(result, null);
            // More loading is enabled only after the first batch is in, with the end-scroll and
            // LoadChattRunnable posted after it.
            chatListView.setMoreLoadEnable(true);
            chatListView.post(new ChattbotScrollToEndRunnable(ChattbotActivity.this));
            chatListView.post(new LoadChattRunnable(this));
            // Read-enter is sent only when the screen is resumed; otherwise onResume sends it, now
            // that chattLoaded is true.
            if (isResumed()) {
                chatService.sendReadEnter(chatRoom.topic, chattContent.findEarliestUnreadTime(chatRoom.topic, userId));
            }
        }

        void start() {
            TaskExecutor.executeTask(this, new Void[0]);
        }
    }

    class LoadSearchTask extends AsyncTask<String, Void, ArrayList<Long>> {
        final ChattbotActivity outer = ChattbotActivity.this;

        @Override
        protected ArrayList<Long> doInBackground(String... params) {
            // The search term is the first parameter, matched within this room's topic.
            return chattContent.searchChatMessageIds(chatRoom.topic, params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<Long> ids) {
            searchIds.clear();
            if (ids != null) {
                searchIds.addAll(ids);
            }
            // Selects the last id returned, or pendingRequestId when there are no matches.
            searchCurrentId = searchIds.isEmpty() ? TTTalkActivity.pendingRequestId : searchIds.get(searchIds.size() - 1);
            chattAdapter.notifyDataSetChanged();
            int position = indexOfChattId(searchCurrentId);
            // The list scrolls only when the matching row is among the loaded chatts.
            if (position != TTTalkActivity.pendingRequestCode) {
                chatListView.post(new ChattbotScrollRunnable(this, position));
            }
            prevSearchButton.setEnabled(hasPrevSearchResult());
            nextSearchButton.setEnabled(hasNextSearchResult());
        }
    }

    /** Stores picked files as messages of the room and hands them to the uploader. */
    class UploadFileTask extends AsyncTask<Void, Void, ArrayList<ChatMessage>> {
        final ChattbotActivity activity = ChattbotActivity.this;
        private final int uploadType;
        private final Uri[] uris;

        UploadFileTask(int uploadType, Uri[] uris) {
            this.uploadType = uploadType;
            this.uris = uris;
        }

        @Override
        protected ArrayList<ChatMessage> doInBackground(Void... params) {
            ArrayList<ChatMessage> result = new ArrayList<ChatMessage>();
            for (Uri uri : this.uris) {
                // Each Uri is turned into a local file; a missing file shows an error toast on the
                // UI thread and is skipped.
                File file = TaskExecutor.createFileFromUri(ChattbotActivity.this, uri);
                if (file == null || !file.exists()) {
                    runOnUiThread(new ErrorToastRunnable(this));
                    continue;
                }
                // The upload type (2, 3 or 4) picks the message class; the cast assumes each is an
                // upload message.
                ChatUploadMessage chatt = (ChatUploadMessage) ChatMessage.create(this.uploadType);
                String messageKey = TaskExecutor.createMessageKey(clientId);
                chatt.topic = chatRoom.topic;
                chatt.messageId = messageKey;
                chatt.senderId = userId;
                chatt.msgType = 1;
                chatt.contentType = this.uploadType;
                chatt.msgTime = TaskExecutor.getMessageTime(messageKey);
                chatt.msgState = 3;
                if (chatt instanceof ChatImageMessage) {
                    ChatImageMessage image = (ChatImageMessage) chatt;
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // Bounds-only decoding gives the image's width and height without loading its
                    // pixels.
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                    image.localCachePath = file.getAbsolutePath();
                    image.fileName = file.getName();
                    image.width = bounds.outWidth;
                    image.height = bounds.outHeight;
                } else if (chatt instanceof ChatVideoMessage) {
                    ChatVideoMessage video = (ChatVideoMessage) chatt;
                    video.localVideoPath = file.getAbsolutePath();
                    video.fileName = file.getName();
                    video.fileSize = file.length();
                } else {
                    ChatFileMessage attached = (ChatFileMessage) chatt;
                    attached.localPath = file.getAbsolutePath();
                    attached.fileName = file.getName();
                    attached.fileSize = file.length();
                }
                // Inserted in the background, before the rows reach the list in onPostExecute.
                chatt.insert(ChattbotActivity.this);
                result.add(chatt);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<ChatMessage> result) {
            // When every file failed, nothing is shown or uploaded.
            if (result.isEmpty()) {
                return;
            }
            chatts.addAll(result);
            refreshChattList();
            chatListView.postDelayed(new ScrollToBottomRunnable(this), 200L);
            // All files of one pick go to the uploader together, with the readers now in the room.
            fileUploader.launchUpload(ChattbotActivity.this, chatRoom.type, chatRoom.topic,
                    result.toArray(new ChatMessage[0]), mapReader.keySet());
        }
    }

    // ------------------------------------------------------------------ rows

    static class UserViewHolder {
        UserInfo member;
        de.hdodenhof.circleimageview.CircleImageView memberPhoto;
        TextView memberNameText;
        TextView memberDeptText;

        UserViewHolder(View itemView) {
            this.memberPhoto = (de.hdodenhof.circleimageview.CircleImageView) ViewUtils.findView(itemView, R.id.user_photo_image);
            this.memberNameText = (TextView) ViewUtils.findView(itemView, R.id.user_name_text);
            this.memberDeptText = (TextView) ViewUtils.findView(itemView, R.id.user_dept_text);
        }
    }

    static class BotMenuViewHolder {
        MenuItem botMenu;
        TextView menuNameText;

        BotMenuViewHolder(View itemView) {
            this.menuNameText = (TextView) ViewUtils.findView(itemView, R.id.bot_menu_name_text);
        }
    }

    static class ChatViewHolder {

        interface ChatItemListener {
            void onUserPhotoClick(ImageView view, String userId);

            void onUserClick(View view, String userId);

            void onMenuClick(View view, ChatMessage chatt);

            void onImageClick(View view, ChatImageMessage chatt);

            void onVideoClick(View view, ChatVideoMessage chatt);

            void onFileClick(View view, ChatFileMessage chatt);

            void onChattLongClick(View view, ChatMessage chatt);
        }

        ChatMessage chatt;
        ChatItemListener botMenuListener = null;

        View timeLineLayout;
        TextView timeLineText;
        View unreadLineLayout;
        TextView userStateText;

        View leftContentLayout;
        ImageView leftUserPhoto;
        TextView leftUserName;
        TextView botText;
        TextView systemText;
        TextView systemTimeText;
        Button botMenuButton;
        ImageView leftImage;

        View rightContentLayout;
        TextView highlightView;
        ImageView rightImage;
        View rightFileLayout;
        TextView rightFileName;
        TextView timeText;
        TextView readCountText;
        ProgressBar uploadProgress;
        ImageView sendingState;
        Button failSendButton;

        ChatViewHolder(View itemView) {
            this.timeLineLayout = ViewUtils.findView(itemView, R.id.time_line_layout);
            this.timeLineText = (TextView) ViewUtils.findView(itemView, R.id.time_line_text);
            this.unreadLineLayout = ViewUtils.findView(itemView, R.id.unread_line_layout);
            this.userStateText = (TextView) ViewUtils.findView(itemView, R.id.user_state_text);
            this.leftContentLayout = ViewUtils.findView(itemView, R.id.l_layout_content);
            this.leftUserPhoto = (ImageView) ViewUtils.findView(itemView, R.id.user_photo_image);
            this.leftUserName = (TextView) ViewUtils.findView(itemView, R.id.user_name_text);
            this.botText = (TextView) ViewUtils.findView(itemView, R.id.l_bot_message_text);
            this.systemText = (TextView) ViewUtils.findView(itemView, R.id.l_message_text);
            this.systemTimeText = (TextView) ViewUtils.findView(itemView, R.id.l_timestamp_text);
            this.botMenuButton = (Button) ViewUtils.findView(itemView, R.id.btn_bot_menu);
            this.leftImage = (ImageView) ViewUtils.findView(itemView, R.id.l_chatt_photo_image);
            this.rightContentLayout = ViewUtils.findView(itemView, R.id.r_layout_content);
            this.highlightView = (TextView) ViewUtils.findView(itemView, R.id.r_message_text);
            this.rightImage = (ImageView) ViewUtils.findView(itemView, R.id.r_chatt_photo_image);
            this.rightFileLayout = ViewUtils.findView(itemView, R.id.r_file_layout);
            this.rightFileName = (TextView) ViewUtils.findView(itemView, R.id.r_file_name_text);
            this.timeText = (TextView) ViewUtils.findView(itemView, R.id.r_timestamp_text);
            this.readCountText = (TextView) ViewUtils.findView(itemView, R.id.r_read_count_text);
            this.uploadProgress = (ProgressBar) ViewUtils.findView(itemView, R.id.upload_progress);
            this.sendingState = (ImageView) ViewUtils.findView(itemView, R.id.sending_state);
            this.failSendButton = (Button) ViewUtils.findView(itemView, R.id.btn_fail_send);

            // Click handlers are attached once per row view and receive this holder.
            this.botMenuButton.setOnClickListener(new ChattbotClickListener4(this));
            this.systemText.setOnLongClickListener(new ChattbotLongClickListener(this));
            this.leftImage.setOnClickListener(new ChattbotImageClickListener(this));
            this.leftImage.setOnLongClickListener(new ChattbotLongClickListener2(this));
            this.highlightView.setOnLongClickListener(new ChattbotItemLongClickListener(this));
            this.rightImage.setOnClickListener(new ChattbotItemClickListener5(this));
            this.rightImage.setOnLongClickListener(new ChattbotLongClickListener3(this));
            this.rightFileLayout.setOnClickListener(new ChattbotItemClickListener3(this));
        }

        void setMenuListener(ChatItemListener listener) {
            this.botMenuListener = listener;
        }

        void setTimeLine(boolean visible, long time) {
            this.timeLineLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The time text is set even when the line is hidden.
            this.timeLineText.setText(TaskExecutor.formatTimeLine(this.timeLineText.getContext(), time));
        }

        void setUnreadLineVisible(boolean visible) {
            this.unreadLineLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        void bindUserState(ChatTextMessage chatt) {
            this.userStateText.setText(chatt.text);
        }

        /** The bot's text, and the menu button under it named after the menu's root. */
        void bindBotMenu(ChattbotActivity activity, MenuItem menu) {
            String summary = this.chatt.getSummary();
            this.leftImage.setVisibility(this.chatt instanceof ChatImageMessage ? View.VISIBLE : View.GONE);
            this.systemText.setVisibility(this.chatt instanceof ChatImageMessage ? View.GONE : View.VISIBLE);
            // The bot text is hidden for images and for menu-bearing messages, so raw menu JSON
            // never shows.
            this.botText.setVisibility(this.chatt instanceof ChatImageMessage || activity.readMenu(this.chatt) != null ? View.GONE : View.VISIBLE);
            this.botText.setText(summary);
            if (this.chatt instanceof ChatImageMessage) {
                ImageLoader.loadImage(activity.glideManager, ((ChatImageMessage) this.chatt).getUrl(), this.leftImage);
            }
            // The button is named after the given menu's root, whichever message the row holds.
            this.botMenuButton.setText(menu.menuName);
        }

        void bindText(ChatTextMessage chatt) {
            showContent(this.highlightView);
            this.highlightView.setText(chatt.text);
        }

        void bindTextWithSearch(ChatTextMessage chatt, String searchWord) {
            showContent(this.highlightView);
            this.highlightView.setText(TaskExecutor.highlightText(searchWord, chatt.text));
        }

        void bindImage(RequestManager glideManager, ChatImageMessage chatt) {
            showContent(this.rightImage);
            ImageLoader.loadImage(glideManager, chatt.getUrl(), this.rightImage);
        }

        void bindVideo(RequestManager glideManager, ChatVideoMessage chatt) {
            showContent(this.rightImage);
            ImageLoader.loadImage(glideManager, chatt.getThumbUri(), this.rightImage);
        }

        /** A file from the bot or another member: its name under the sender. */
        void bindLeftFile(ChatFileMessage chatt) {
            this.botText.setVisibility(View.VISIBLE);
            this.botText.setText(fileLabel(chatt));
        }

        void bindFile(ChatFileMessage chatt) {
            showContent(this.rightFileLayout);
            this.rightFileName.setText(fileLabel(chatt));
        }

        /** The file's name and size, as the chat room's file rows show them. */
        private static String fileLabel(ChatFileMessage chatt) {
            return chatt.fileName + "  " + FileLoader.formatFileSize(chatt.fileSize);
        }

        private void showContent(View content) {
            // Exactly one of the three right-side views is visible; passing any other view hides
            // all three.
            this.highlightView.setVisibility(content == this.highlightView ? View.VISIBLE : View.GONE);
            this.rightImage.setVisibility(content == this.rightImage ? View.VISIBLE : View.GONE);
            this.rightFileLayout.setVisibility(content == this.rightFileLayout ? View.VISIBLE : View.GONE);
        }

        /** State 1 is sent, 3 is sending, any other is a failure that offers a resend. */
        void bindSendState(ChatMessage chatt) {
            this.sendingState.setVisibility(chatt.msgState == 3 ? View.VISIBLE : View.GONE);
            // For example, state 2 shows only the resend button, while state 1 shows the time and
            // read count.
            this.failSendButton.setVisibility(chatt.msgState != 1 && chatt.msgState != 3 ? View.VISIBLE : View.GONE);
            this.timeText.setVisibility(chatt.msgState == 1 ? View.VISIBLE : View.GONE);
            this.readCountText.setVisibility(chatt.msgState == 1 ? View.VISIBLE : View.GONE);
        }

        void bindUploadProgress(ChatUploadMessage chatt) {
            // The progress bar shows only while the upload is in state 3.
            setUploadProgressVisible(chatt.msgState == 3 ? View.VISIBLE : View.GONE);
        }

        void updateUploadProgress(int progress) {
            this.uploadProgress.setVisibility(View.VISIBLE);
            this.uploadProgress.setProgress(progress);
        }

        void setUploadProgressVisible(int visibility) {
            this.uploadProgress.setVisibility(visibility);
        }
    }
}
