/*
 * Runs one chat room screen, which shows its stored messages, sends text and attachments, and
 * tracks who is reading. onCreate reads the room action from the intent and resolves or builds
 * chattRoom. It then wires the views in setupTitleBar and registers listeners with the chat
 * service, channel holder, uploader and downloader. LoadChattTask reads members and messages off
 * the UI thread and fills chattList, which chattAdapter displays. Text goes through sendMessage or
 * sendText, which store a row and then publish it. Attachments flow from onActivityResult through
 * launchUpload and UploadFileTask to the file uploader, and readerMap supplies the recipient ids
 * attached to every outgoing message.
 */
package com.lorsatix.mthink.activity;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.FileDownloader;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.FileUploader;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.common.ImageViewer;
import com.lorsatix.mthink.common.ProfileViewer;
import com.lorsatix.mthink.common.MarkerListener;
import com.lorsatix.mthink.common.explore.FileItem;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.net.HttpRequests.HttpTask;
import com.lorsatix.mthink.response.ChatRoomPostResponse;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.store.TTTalkContent.ApiItem;
import com.lorsatix.mthink.store.TTTalkContent.ChatDraft;
import com.lorsatix.mthink.store.TTTalkContent.ChatFileMessage;
import com.lorsatix.mthink.store.TTTalkContent.ChatImageMessage;
import com.lorsatix.mthink.store.TTTalkContent.ChatMessage;
import com.lorsatix.mthink.store.TTTalkContent.ChatRoom;
import com.lorsatix.mthink.store.TTTalkContent.ChatTextMessage;
import com.lorsatix.mthink.store.TTTalkContent.ChatUploadMessage;
import com.lorsatix.mthink.store.TTTalkContent.ChatVideoMessage;
import com.lorsatix.mthink.store.TTTalkContent.GroupSummary;
import com.lorsatix.mthink.store.TTTalkContent.UserInfo;
import com.lorsatix.mthink.ui.NavigationController;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;
import com.lorsatix.mthink.ui.popup.PopupPanel;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lorsatix.mthink.ui.view.EditTextInputChatt;
import com.lorsatix.mthink.ui.view.PanelGridMenu;
import com.lorsatix.mthink.ui.view.SoftKeyboardHandle;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.ui.view.progress.DonutProgress;
import com.lorsatix.mthink.util.DisplayUtils;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChattActivity extends TTTalkActivity {

    /**
     * A 100 dp gap used with setSelectionFromTop so that a search hit lands below the top edge of
     * the list instead of flush against it; the list's top padding is added on top of it.
     */
    final int scrollOffset = DisplayUtils.dpToPx(100.0F);
	LayoutInflater inflater = null;
	NavigationController navigationController = null;
	Resources resources = null;
	
	View titleBackground = null;
	
	private TextView titleText = null;
	private Button titleLeftButton = null;
	private TextView counsellingButton = null;
	Button titleRightButton = null;
	Button titleSearchButton = null;
	private View searchLayout = null;
	EditText searchEditText = null;
	Button prevButton;
	Button nextButton;
	
	private SoftKeyboardHandle keyboardHandle = null;
	UiListView listView = null;
	Button sendButton = null;
	
	private Button attachButton = null;
	Button newChattArrivedButton = null;
	
	View attachedImageLayout = null;
	private ImageView attachedImage = null;
	
	EditTextInputChatt chattInput = null; 
	View chattInputLayout = null;
	
	PopupPanel keypadAttachPanel = null;
	private ViewGroup panelContainer = null;
	private PanelGridMenu panelGridMenu = null;
	
	DrawerLayout drawerLayout = null;
	
	
	View drawerMenuPane = null;
	UiListView drawerList = null;
	private Button addMemberButton;
	private View leaveButton;
	private View deleteButton;
	
	/**
	 * Value of the "chatt_room_action" extra: 1 opens by topic, 2 by user, 3 by group and 4 by a
	 * member list. onRefresh reuses it to pick the exit animation.
	 */
	private int chatAction;
	/**
	 * The room on screen. For a new one-to-one or multi-member room it has no topic yet, and
	 * launchUpload then asks the server to create the room before anything can be uploaded.
	 */
	ChatRoom chattRoom = null;
	/**
	 * Starts as the title bar resource color; group rooms replace it with the group's color in
	 * onCreate before setupTitleBar paints the title background.
	 */
	private int titleColor = 0;
	
	ListItemAdapter chattAdapter = null;
	ListItemAdapter memberAdapter = null;
	/**
	 * Backing list of chattAdapter (the adapter is created over this same instance). Every change
	 * must be followed by notifyDataSetChanged, directly or through refreshChatList, or the list
	 * view shows stale rows.
	 */
	ArrayList<ChatMessage> chattList = new ArrayList<ChatMessage>();
	
	/**
	 * showAttachMenu turns each entry into one popup item, using minorCode as the item id and
	 * minorName as its label.
	 */
	ArrayList<ApiItem> menuItems = new ArrayList<ApiItem>();
	
	TTTalkContent.ChannelStore contentStore = TTTalkContent.ChannelStore.getInstance();
	
	private UserSettings settings = null;
	
	RequestManager glideManager = null;
	ChannelHolder channelHolder = null;
	ImageLoader.BitmapPool bitmapPool = new ImageLoader.BitmapPool();
	
	FileDownloader fileDownloader = FileDownloader.getInstance();
	private FileUploader fileUploader = FileUploader.getInstance();
	
	private AppConfig.BadgeCounter badgeCounter = AppConfig.BadgeCounter.getInstance();
	private NotificationController notificationController = null;
	
	ChatService chatService = null;
	
	/**
	 * The signed-in user's id. It is compared with senderId to tell own messages from others', and
	 * putMapReader never records it as a reader.
	 */
	String userId = AppConfig.DeviceInfo.getUserId();
	/**
	 * Seed for TaskExecutor.createMessageKey; each outgoing message's key, and through
	 * getMessageTime its timestamp, derive from it.
	 */
	private String clientId = AppConfig.Credentials.getMqttClientId();
	
	String searchWord = null;
	
	/**
	 * Row id of the search hit being shown. pendingRequestId means no hit, and LoadSearchTask
	 * loads nothing in that case.
	 */
	long searchCurrentId = TTTalkActivity.pendingRequestId;
	/**
	 * Row ids of messages that match searchWord. Previous/next navigation moves by the index of
	 * searchCurrentId in this list.
	 */
	ArrayList<Long> searchIds = new ArrayList<Long>();
	/**
	 * When not pendingRequestId, LoadChattTask scrolls to this message after a normal (non-search)
	 * load.
	 */
	long pendingSearchId = TTTalkActivity.pendingRequestId;
	
	/**
	 * The room-create or member-add request in flight. While it runs, launchUpload drops new
	 * uploads with only a log line.
	 */
	HttpTask makeRoomTask = null;
	HttpTask exitRoomTask = null;
	
	/**
	 * Count of stored messages for the topic, set by LoadChattTask. LoadSearchTask pages through
	 * the room in steps of 200 against it.
	 */
	int totalRecordCount = 0;
	
	/**
	 * File uri passed to the camera as its output target; the result for request 12 uploads
	 * whatever was written there.
	 */
	private Uri cameraUri = null;
	
	boolean firstLoad = true;
	/**
	 * The stored draft for this topic, read by LoadChattTask. onDestroy updates, inserts or
	 * deletes it depending on what is left in the input.
	 */
	ChatDraft draft = null;
	
	private LoadChattTask loadTask = null;
	/**
	 * Readers already confirmed as room or group members, so that putMapReader skips the
	 * membership lookup for them next time.
	 */
	private HashSet<String> usersWithRead = new HashSet<String>();
	/**
	 * Maps a reader's user id to the set of that user's client ids currently present. A user stays
	 * in the key set while at least one client id remains, and the key set is attached as
	 * recipient ids to each sent or uploaded message.
	 */
	ConcurrentHashMap<String, HashSet<String>> readerMap = new ConcurrentHashMap<String, HashSet<String>>();
	
	/**
	 * Set to true only after LoadChattTask has sent read-enter for a topic. onPause and onResume
	 * send read-leave and read-enter only while it holds.
	 */
	boolean chatLoaded = false;
	boolean roomLeft = false;
	boolean groupInfoRequested = false;
	boolean panelMenuClicked = false;
	boolean canLoadServerHistory = true;
	boolean pendingLoad = false;
	
	AppDialog loadingDialog = null;
	
	/**
	 * Time of the last send, used to reject a second send within 150 ms in sendMessage, or 160 ms
	 * in sendText when debug logging is on.
	 */
	private long lastSendTime = 0L;
	AsyncTaskWrapper.TaskRegistry taskRegistry = new AsyncTaskWrapper.TaskRegistry();
	
	/**
	 * Each listener object below is built once per activity and holds a reference to it. onCreate
	 * registers the service, channel, upload and download listeners, and onDestroy removes the
	 * same instances.
	 */
	private ChatService.ChatServiceListener serviceListener = new ChattServiceListener(this);
	private SoftKeyboardHandle.OnKeyboardChangeListener keyboardListener = new ChattKeyboardListener(this);
	
	private DrawerLayout.DrawerListener drawerListener = new ChattDrawerListener(this);
	
	/**
	 * Set by sendTestMessages, whose loop stops scheduling further messages once it reads false.
	 */
	boolean testRunning = false;
	
	android.view.View.OnClickListener counsellingClick = new CounsellingButtonListener(this);
	
	android.view.View.OnClickListener clickListener = new ChattActivityClickListener(this);
	UploadCallback requestCallback = new ChattRequestCallback(this);

	private PanelGridMenu.OnItemClickListener menuListener = new ChattMenuItemListener(this);
	
	ChatViewHolder.ChatItemListener itemListener = new ChattClickListener3(this);
	
	ImageViewer.BackListener backListener = new ChattImageProvider(this);
	
	/**
	 * Uploads queued by launchUpload while a room-create or member-add request runs instead of
	 * starting at once.
	 */
	ArrayList<UploadFileTask> pendingUploads = new ArrayList<UploadFileTask>();
	
	private AdapterView.OnItemClickListener drawerItemClick = new DrawerItemClickListener(this);
	
	private FileUploader.UploadListener uploadListener = new ChattUploadListener(this);
	private FileDownloader.DownloadListener2 downloadListener = new ChattMessageListener(this);
	
	private ListItemAdapter.RowViewFactory rowFactory = new MemberItemViewProvider(this);
	private ListItemAdapter.RowViewFactory listViewFactory = new ChattListItemFactory(this);
	
	View.OnClickListener tagClickListener = new MessageTagClickListener(this);
	private ChannelHolder.ChatEventListener channelListener = new ChatGroupLoadListener(this);

    /**
     * Receives the results of the four pickers: openPhotoPicker (10), takePhotoFromCamera (12),
     * pickVideoFromGallery (13) and pickFileFromExplorer (14). A single picked photo becomes an
     * attached preview; every other accepted pick goes straight to launchUpload through the upload
     * helpers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLog.debugEnabled || AppLog.infoEnabled) {
            AppLog.debug("ChattActivity", (new StringBuilder()).append("onActivityResult - requst code=").append(requestCode).append(", result code=").append(resultCode).toString());
        }
        // Posted before any result check, so the delayed flag reset also runs when the picker was
        // cancelled or the service is disconnected.
        listView.postDelayed(new ChattClearFlagRunnable(this), 200L);
        // -1 is Activity.RESULT_OK; a cancelled or failed pick ends here with nothing uploaded.
        if (resultCode != -1) {
            return;
        }
	    // No attachment is processed while the chat service is disconnected; the user is asked to
	    // reconnect and the pick is discarded.
	    if (!chatService.isConnected()) {
            MessageDialog.show(this, 4278190080L, R.string.chatt_zone_info_reconnect, null).show();
            return;
        }
        Uri uri = null;
        ArrayList<FileItem> files = null;
        File file = null;
        ArrayList<Uri> result = new ArrayList<Uri>();
        /* 10 : photos from the picker
         *    - a single photo is shown as an attached preview first
         *    - several photos are uploaded directly
         * 14 : files from the file picker are uploaded one by one
         */
        switch (requestCode)
        {
        case 10:
            // A multiple selection arrives as ClipData; a single pick may come only through
            // data.getData(), which the else branch handles.
            ClipData clip = KeyboardUtils.getClipDataFromIntent(data);
            if (clip != null)
            {
                if (clip.getItemCount() > 0)
                {
                    // Selections over 5 are rejected whole: picking 6 photos shows the limit
                    // dialog and uploads none of them.
                    if (clip.getItemCount() > 5)
                    {
                        MessageDialog.show(this, 
                        		4278190080L, 
                        		getResources().getString(R.string.error_max_photo_warning, 5), 
                        		null).show();
                        return;
                    }
                }
                ClipData.Item item = null;
                for (int i = 0; i < clip.getItemCount(); i++)
                {
                    item = clip.getItemAt(i);
                    result.add(item.getUri());
                }
                // Exactly one photo is shown as a preview and held in the layout tag; sendMessage
                // later uploads that tagged uri. Two to five photos go straight to uploadImages.
                if (!result.isEmpty() && result.size() == 1) 
                {
                	uri = result.get(0);
                	// The preview appears only when the uri resolves to a file; otherwise the pick
                	// is silently ignored.
                	file = FileLoader.getFileFromUri(uri);
                    if (file != null){
                    	ImageLoader.loadImage(glideManager, file.getPath(), attachedImage);
                        attachedImageLayout.setTag(result.get(0));
                        showAttachedPreview(true);
                    }        
                }
                else if (!result.isEmpty())
                {
                    uploadImages(result.toArray(new Uri[0]));
                }
            } 
            else if ((uri = data.getData()) != null)
            {
            	file = FileLoader.getFileFromUri(uri);
                if (file != null)
                {
                	ImageLoader.loadImage(glideManager, file.getPath(), attachedImage);
                    attachedImageLayout.setTag(uri);
                    showAttachedPreview(true);
                }
            }
            break;
        case 12:
            // The camera writes to cameraUri set by takePhotoFromCamera, so the returned intent is
            // not read here.
            if (cameraUri != null)
            {
                ArrayList<Uri> cameraData = new ArrayList<Uri>();
                cameraData.add(cameraUri);
                uploadImages(cameraData.toArray(new Uri[0]));
            }
            break;
        case 13:
        	uri = data.getData();
            if (uri == null)
            {
            	break;
            }
            file = FileLoader.getFileFromUri(uri);
            // 52428800 bytes is 50 MiB. A larger video is refused; a uri that does not resolve to
            // a file skips this check and is still passed to uploadVideo.
            if (file != null && (file.length() > 52428800L))
            {
                MessageDialog.show(this, 
                		4278190080L,
                		getResources().getString(R.string.error_upload_video_size_over), 
                		null).show();
                return;
            }
            uploadVideo(uri);
            break;
        case 14:
            // The file picker returns FileItem entries. Size and upload uri both come from
            // subtitle; absolutePath is only logged.
            files = data.getParcelableArrayListExtra("filepicker_activity_attach_files");
            for (FileItem fileItem : files)
            {
                if (AppLog.debugEnabled || AppLog.infoEnabled) {
                    AppLog.debug("ChattActivity", (new StringBuilder()).append("onActivityResult - [FILE_PICKED_WITH_DATA] path=").append(fileItem.absolutePath).toString());
                }
                file = new File(fileItem.subtitle);
                // 20971520 bytes is 20 MiB. The return stops the whole loop: with three files
                // whose second is 25 MiB, the first is already uploading while the second and
                // third are skipped.
                if (file != null && (file.length() > 20971520L))
                {
                    MessageDialog.show(this, 
                    		4278190080L,
                    		getResources().getString(R.string.error_upload_file_size_over), 
                    		null).show();
                    return;
                }
                uploadFile(Uri.parse(fileItem.subtitle));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Back closes the topmost layer in a fixed order: profile viewer, image viewer, attach panel,
     * drawer, search bar, then the navigation stack's top page. onRefresh finishes the activity
     * only when none of these was open.
     */
    @Override
    public void onBackPressed() {
        ProfileViewer panelManager = ProfileViewer.getInstance();
        if (panelManager.isShowing()) {
            panelManager.hide();
            return;
        }
        ImageViewer backHandler = ImageViewer.getInstance();
        if (backHandler.isShowing()) {
            backHandler.hide(true);
            return;
        } 
        if (hasAttachPanel()) 
        {
            hideAttachPanel();
            return;
        } 
        if (drawerLayout.isDrawerOpen(drawerMenuPane)) 
        {
            drawerLayout.closeDrawer(drawerMenuPane);
            return;
        } 
        if (isSearchMode()) {
            toggleSearch(false);
            return;
        } 
        // The top page can veto leaving. If it only closed its own input and its transition is not
        // 2, a refresh is posted and the page stays; otherwise the page is popped.
        if (!navigationController.isEmpty()) {
            PhotoPickerFragment topPage = navigationController.peek();
            if (!topPage.canLeaveOnBack()) {
            	return;
            }
            setSoftInputMode();
            if (topPage.closeInputIfOpen() && topPage.getTransition() != 2) {
                TTTalkApplication.mainHandler.post(new ChattRefreshTask(this));
                return;
            } else {
                navigationController.popDefault();
                return;
            }
        }
        onRefresh();
    }

    /**
     * Resolves chattRoom from the intent before touching any view, because setupTitleBar reads the
     * room type. Each failure path ends in onRefresh or a dialog and returns, so views, listeners
     * and the load task are set up only for a resolved room.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The blocking loading dialog cannot be cancelled and is shown before the room is known.
        loadingDialog = LoadingDialog.show(this);
        loadingDialog.setCancelable(false);
        setSoftInputMode();
        titleColor = getResources().getColor(R.color.title_bar_background_color);
        Intent intent = getIntent();
        chatAction = intent.getIntExtra("chatt_room_action", 0);
        	// Every case must either leave chattRoom non-null or return, since everything after
        	// the switch dereferences it.
        	switch (chatAction)
        	{
        	case 1: // enter by topic (room number)
        	    // An empty topic closes the screen at once; an unknown topic shows a dialog whose
        	    // listener handles leaving.
        	    String roomTopic = intent.getStringExtra("chatt_room_topic");
           	    if (TextUtils.isEmpty(roomTopic)) {
           	        onRefresh();
           	        return;
                }
                chattRoom = contentStore.findRoomByTopic(roomTopic);
                if (chattRoom == null)
                {
                    AppLog.warn("ChattActivity", (new StringBuilder()).append("onCreate - [NAVER GET HERE] no exist ChattRoom, topic=").append(roomTopic).toString());
                    MessageDialog.show(this, 
                    		4278190080L,
                    		String.format("Room isn't exist, room number is (%s)", 
                    				ChatRoom.parseTopic(roomTopic)), 
                    		new ChattConfirmListener(this)).show();
                    return;
                }
        		// Search extras are read only for topic entry, which is how startWithSearch opens
        		// the screen.
        		this.searchWord = intent.getStringExtra("chatt_search_word");
        		this.searchCurrentId = intent.getLongExtra("chatt_search_chat_id", TTTalkActivity.pendingRequestId);
        		if (AppLog.debugEnabled) {
        			AppLog.warn("ChattActivity", "onCreate - mSearchCurrentId=" + this.searchCurrentId + ", mSearchWord=" + this.searchWord);
        		}
        		break;
        	case 2: // by user
        	    String userId = intent.getStringExtra("tttalk_fragment_user_id");
        		UserInfo user = userId == null ? null : contentStore.findUser(userId);
        	    if (user == null)
                {
                    AppLog.warn("ChattActivity", (new StringBuilder()).append("onCreate - [NAVER GET HERE] no exist User, userId=").append(userId).toString());
                    MessageDialog.show(this, 
                    		4278190080L,
                    		String.format("User isn't exist, user number is (%s)", userId), 
                    		new ChattExitDialogListener(this)).show();
                    return;
                }
        	    // Reuses the stored one-to-one room when there is one. Otherwise a type 20 room
        	    // without a topic is built, and launchUpload will have it created on the server on
        	    // the first attachment.
        	    chattRoom = contentStore.findChatRoom(userId);
        	    if (chattRoom == null) 
            	{
            	    this.chattRoom = new ChatRoom();
            	    this.chattRoom.type = 20;
            	    this.chattRoom.addMember(user);
            	}
         	    else if ((this.chattRoom.type == 20
         	    		|| this.chattRoom.type == 40)
         			&& this.chattRoom.getMemberCount() == 0) {
         		    this.chattRoom.addMember(user);
         	    }
         	    break;
        	case 3: // by group
        	    String groupId = intent.getStringExtra("tttalk_fragment_group_id");
        	    GroupSummary group = groupId == null ? null : contentStore.getGroup(groupId);
        	    if (group == null)
        	    {
        	        AppLog.warn("ChattActivity", (new StringBuilder()).append("onCreate - [NAVER GET HERE] no exist Group, groupId=").append(groupId).toString());
        	        onRefresh();
        	        return;
                }
                // Group rooms paint the title bar in the group's own color rather than the default
                // one.
                titleColor = AppConfig.getColor(group.groupColor);
        	    this.chattRoom = this.contentStore.getGroupRoom(groupId);
        	    if (chattRoom == null) 
        	    {
        	        this.chattRoom = new ChatRoom();
        	        // A group room with no stored room still gets a topic built from the group id,
        	        // so it needs no creation request before sending.
        	        this.chattRoom.topic = ChatRoom.buildTopicPath(groupId);
        	        this.chattRoom.type = 10;
        	        this.chattRoom.setGroup(group);
        	    }
        	    break;
        	case 4: // by several members
        	    String[] memberIds = intent.getStringArrayExtra("chatt_room_members");
         	    // Fewer than two ids (or none) closes the screen.
         	    if (memberIds == null || memberIds.length <= 1) {
         	        onRefresh();
         	        return;
                }
                ArrayList<UserInfo> members = new ArrayList<UserInfo>();
         	    UserInfo member = null;
         	    // A single unknown member id aborts the whole screen rather than opening a room
         	    // with a partial list.
         	    for (String memberId : memberIds)
         	    {
         	        member = contentStore.findUser(memberId);
         	        if (member == null) {
         	            AppLog.warn("ChattActivity", (new StringBuilder()).append("onCreate - [NAVER GET HERE] no exist Member, memberId=").append(memberId).toString());
         	            onRefresh();
                	    return;
         	        }
         	        members.add(member);
         	    }
         	    this.chattRoom = new ChatRoom();
         	    this.chattRoom.type = 30;
         	    this.chattRoom.setMembers(members);
         	    break;
        	default:
        	    AppLog.warn("ChattActivity", "onCreate - [NAVER GET HERE] no exist action- EXTRA_ROOM_ACTION is " + this.chatAction);
        	    onRefresh();
        	    return;
        	}
        	if (AppLog.debugEnabled || AppLog.infoEnabled) 
        	{
        		AppLog.debug("ChattActivity", (new StringBuilder()).append("onCreate - action=").append(this.chatAction).append(", topic=").append(this.chattRoom.topic).toString());
        	}
        	// Reached only with a resolved room; from here the view setup, listener registration
        	// and loading run in this order.
        	this.glideManager = ImageLoader.getManager(this);
        	this.settings = UserSettings.getInstance(this);
        	this.inflater = getLayoutInflater();
        	setupTitleBar();
        	// Group rooms (type 10) hide the add-member button, the leave button and the divider.
        	// This relies on setupTitleBar having assigned leaveButton just above.
        	if (chattRoom.type == 10)
        	{
        		ViewUtils.findView(this, R.id.drawer_btn_add_member).setVisibility(View.GONE);
        		this.leaveButton.setVisibility(View.GONE);
        		ViewUtils.findView(this, R.id.divider_btn_bottom).setVisibility(View.GONE);
        	}
        	// With a search word the search bar replaces the input and the drawer is disabled.
        	// isSearchMode reads the bar's visibility, so LoadChattTask then loads search results.
        	if (!TextUtils.isEmpty(this.searchWord))
        	{
        		this.searchLayout.setVisibility(View.VISIBLE);
        		this.searchEditText.setText(this.searchWord);
        		this.chattInputLayout.setVisibility(View.GONE);
        		this.drawerLayout.setEnabled(false);
        	}
        	this.attachedImageLayout = ViewUtils.findView(this, R.id.layout_image_attached);
    		this.attachedImage = (ImageView)ViewUtils.findView(this, R.id.attached_image);
    		this.attachedImage.setOnClickListener(this.clickListener);
        	// Listeners are registered here and removed with the same instances in onDestroy.
        	this.chatService = ChatService.getInstance(this);
        	this.chatService.addListener(this.serviceListener);
        	this.channelHolder = ChannelHolder.getInstance(this);
        	this.channelHolder.addChatEventListener(this.channelListener);
        	this.notificationController = NotificationController.getInstance(this);
        	this.fileUploader.addListener(uploadListener);
        	this.fileDownloader.addListener(this.downloadListener);
        	this.fileDownloader.registerReceiver(getApplicationContext());
        	// The load starts last so that every field it uses, including the views and
        	// chatService, is already set.
        	this.loadTask = new LoadChattTask();
        	this.loadTask.start();
    }
    
    /**
     * Opens a chooser for images with request code 10. On Jelly Bean or later several images may
     * be picked, which then arrive as ClipData in onActivityResult.
     */
    protected void openPhotoPicker() {
    	Intent i = new Intent();

		i.setAction(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        if (AppConfig.isJellyBeanOrLater()) {
	        i.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
	        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        } else {
	        i.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
        }
        startActivityForResult(Intent.createChooser(i, getText(R.string.popup_title_pick_choose_photo)), 10);
	}

	/**
	 * Unregisters every listener added in onCreate and releases the shared viewers. For a room
	 * with a topic it also resets the badge, sends read-leave, clears the room from the service
	 * and saves or removes the draft.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppLog.debugEnabled)
            AppLog.debug("ChattActivity", "onDestroy - chatActivity is destroied");
        chatLoaded = false;
        ProfileViewer.getInstance().release();
        ImageViewer.getInstance().release();
        if (chatService != null)
        	chatService.removeListener(serviceListener);
        if (channelHolder != null)
        	channelHolder.removeChatEventListener(channelListener);
        if (fileUploader != null)
        	fileUploader.removeListener(uploadListener);
        if (fileDownloader != null)
        	fileDownloader.removeListener(downloadListener);
        
        bitmapPool.clear();

        // Rooms without a topic have no badge, read state or draft, so all of this is skipped for
        // them.
        String roomTopic = this.getRoomTopic();
        if (!TextUtils.isEmpty(roomTopic))
        {
        	badgeCounter.setCount(roomTopic, 0);
   		    chatService.sendReadLeave(chattRoom.topic, userId);
   		    chatService.clearRoom(roomTopic);
            try {
                String draftMessage = chattInput.getText().toString();
                // Non-empty input updates the existing draft or inserts a new one; empty input
                // deletes an existing draft. Any failure is only logged so destruction completes.
                if(!TextUtils.isEmpty(draftMessage)) {
                    if (draft != null) {
                        draft.setTextDraft(roomTopic, draftMessage);
                        draft.update(this, draft.toContentValues());
                    } else {
                        ChatDraft newDraft = new ChatDraft();
                        newDraft.setTextDraft(roomTopic, draftMessage);
                        newDraft.insert(this);
                    }
                } else if (draft != null) {
                    draft.delete(this);
                }
            }
            catch (Exception e)
            {
                AppLog.error("ChattActivity", (new StringBuilder()).append("onDestroy - Exception=").append(e.getMessage()).toString(), e);
            }
   	    }
   }

   /**
    * The attach panel is closed first. Read-leave is sent only for a loaded room that was not left
    * and has a topic, mirroring the read-enter in onResume.
    */
   @Override
   protected void onPause() {
        if (hasAttachPanel())
        	hideAttachPanel();
        super.onPause();
        if (chatLoaded && !roomLeft && !TextUtils.isEmpty(chattRoom != null ? chattRoom.topic : null))
        {
            if (AppLog.debugEnabled)
        	    AppLog.debug("ChattActivity", "onPause - chatActivity is pause, so sendChatReadLeave");
            chatService.sendReadLeave(chattRoom.topic, userId);
        }
    }

	/**
	 * Cancels this room's notification on every resume. Read-enter is resent with the earliest
	 * unread time only once loading finished and the room was not left.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        if (AppLog.debugEnabled)
    	    AppLog.debug("ChattActivity", "onResume - chatActivity is onResumed");
        
    	String roomTopic = chattRoom != null ? chattRoom.topic : null;
    	if (!TextUtils.isEmpty(roomTopic))
        {
    		notificationController.cancelChatNotification(roomTopic);
        
    		if (chatLoaded && !roomLeft)
    		{
    			if (AppLog.debugEnabled)
    				AppLog.debug("ChattActivity", "onResume - chatActivity is resumed, so sendChatReadEnter");
    			this.chatService.sendReadEnter(this.chattRoom.topic, this.contentStore.findEarliestUnreadTime(this.chattRoom.topic, this.userId));
    		}
        }
    }

     /**
      * True when the current hit sits past the first entry. Example: searchIds [5, 9, 12] with
      * current 9 gives index 1, so true; a current id not in the list gives indexOf -1, so false.
      */
     final boolean hasPreviousSearchResult() {
         return !this.searchIds.isEmpty() && this.searchIds.indexOf(Long.valueOf(this.searchCurrentId)) > 0;
    }

    /**
     * The panel is shown either as a popup over the keyboard or inline in panelContainer, so both
     * are cleared regardless of which was used.
     */
    final void hideAttachPanel() {
        if (AppLog.debugEnabled || AppLog.infoEnabled)
           AppLog.debug("ChattActivity", "hideKeypadAttachPanel - hide KeypadAttachPanel");
       if (keypadAttachPanel != null) {
           keypadAttachPanel.dismiss();
       }
       panelContainer.removeAllViews();
       panelContainer.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard from both the chat input and the search field, since either may own it;
     * returns whether it was shown.
     */
    final boolean hideKeyboardIfShown() {
        if (this.keyboardHandle != null && this.keyboardHandle.isKeyboardShown()) {
            KeyboardUtils.hideKeyboard(this, this.chattInput);
            KeyboardUtils.hideKeyboard(this, this.searchEditText);
            return true;
        }
        return false;
    }

	/**
	 * Finds and wires most of the screen's views, so it must run before any code that reads those
	 * fields. It also builds the navigation controller, the drawer, the attach grid and the
	 * message list.
	 */
	@SuppressLint("NewApi")
	private void setupTitleBar() {
		this.resources = getResources();
		View parentView = ViewUtils.findView(this, R.id.drawer_layout);
		View paneView = ViewUtils.findView(this, R.id.one_pane);

		this.navigationController = new NavigationController(this, paneView, parentView);
		View layout = ViewUtils.findView(parentView, R.id.title_background);
		this.titleBackground = layout;
		
		this.titleText = (TextView)ViewUtils.findView(parentView, R.id.title_title_text);
		this.titleLeftButton = (Button)ViewUtils.findView(parentView, R.id.title_left_button);
		this.counsellingButton = (TextView)ViewUtils.findView(parentView, R.id.title_counselling_button);
		this.titleRightButton = (Button)ViewUtils.findView(parentView, R.id.title_right_button);
		this.titleSearchButton = (Button)ViewUtils.findView(parentView, R.id.title_search_button);
		this.titleLeftButton.setOnClickListener(this.clickListener);
		this.titleRightButton.setOnClickListener(this.clickListener);
		this.titleSearchButton.setOnClickListener(this.clickListener);

        // Room types 50 and 51 hide search and show the counselling button, whose label depends on
        // the app's package name; its click goes to counsellingClick.
        if(chattRoom.type == 50
				|| chattRoom.type == 51){
            this.titleSearchButton.setVisibility(View.GONE);
            if (getPackageName().equals("com.lorsatix.mthink.bu")) {
                this.counsellingButton.setText("상담입력");
                this.counsellingButton.setVisibility(View.VISIBLE);
            } else {
                this.counsellingButton.setText("상담종료");
                this.counsellingButton.setVisibility(View.VISIBLE);
            }
            this.counsellingButton.setOnClickListener(counsellingClick);
        }

		this.titleRightButton.setBackgroundResource(R.drawable.btn_title_more_selector);
		// Tapping the title is wired only when debug logging is on.
		if (AppLog.debugEnabled) {
			this.titleText.setOnClickListener(this.clickListener);
		}
		this.titleBackground.setBackgroundColor(this.titleColor);
		updateTitle();
		if (AppConfig.isJellyBeanOrLater())	{
			ViewGroup layoutTitle = (ViewGroup)ViewUtils.findView(parentView, R.id.layout_title);
			LayoutTransition layoutTransition = new LayoutTransition();
			layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
			layoutTransition.setDuration(250);
			layoutTitle.setLayoutTransition(layoutTransition);
		}
		ViewUtils.findView(parentView, R.id.search_cancel_button).setOnClickListener(clickListener);
		this.searchLayout = ViewUtils.findView(parentView, R.id.layout_search);
		this.searchEditText = 
				(EditText)ViewUtils.findView(parentView, R.id.edit_text_search);
		this.searchEditText.setHint(String.format(this.getResources().getString(R.string.search_tab_hint, 
						this.getResources().getString(R.string.search_tab_chat))));
		searchLayout.setVisibility(View.GONE);
		this.searchEditText.setOnEditorActionListener(new ChattEditorActionListener(this));
		this.prevButton = ((Button)ViewUtils.findView(parentView, R.id.title_prev_button));
		this.nextButton = ((Button)ViewUtils.findView(parentView, R.id.title_next_button));
		this.prevButton.setOnClickListener(this.clickListener);
		this.nextButton.setOnClickListener(this.clickListener);
		// Previous and next stay disabled until LoadChattTask knows the search results.
		this.prevButton.setEnabled(false);
		this.nextButton.setEnabled(false);

		this.drawerLayout = (DrawerLayout)ViewUtils.findView(parentView, R.id.drawer_layout);
		this.drawerMenuPane = ViewUtils.findView(parentView, R.id.drawer_menu_pane);
		this.drawerList = (UiListView)ViewUtils.findView(parentView, R.id.drawer_list);
		this.addMemberButton = (Button)ViewUtils.findView(parentView, R.id.drawer_btn_add_member);
		this.leaveButton = ViewUtils.findView(parentView, R.id.drawer_btn_leave);
		this.deleteButton = ViewUtils.findView(parentView, R.id.drawer_btn_delete);
		
		this.addMemberButton.setOnClickListener(this.clickListener);
		this.leaveButton.setOnClickListener(this.clickListener);
		this.deleteButton.setOnClickListener(this.clickListener);
		
		int width = DisplayUtils.getScreenWidth(resources);
		ViewGroup.LayoutParams params = this.drawerMenuPane.getLayoutParams();
		// Sets the drawer to 85% of screen width. Because width / 10 is integer division, 1080 and
		// 1085 px both give 108 * 8.5 = 918 px.
		params.width = (int)((float)(width / 10) * 8.5F);
		params.height = -1;
		this.drawerMenuPane.setLayoutParams(params);
		
		this.drawerLayout.setDrawerListener(this.drawerListener);
        this.drawerLayout.closeDrawer(this.drawerMenuPane);

        // Counselling rooms lock the drawer closed, so the member list cannot be opened.
        if(chattRoom.type == 50
				|| chattRoom.type == 51){
        	this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        
        this.drawerList.setOnGetListViewEventListener(this.rowFactory);
        this.drawerList.setOnItemClickListener(this.drawerItemClick);
        
        this.keyboardHandle = ((SoftKeyboardHandle)ViewUtils.findView(parentView, R.id.kayboar_handler));
        this.keyboardHandle.setOnKeyboardChangeListener(this.keyboardListener);
        this.panelGridMenu = ((PanelGridMenu)this.inflater.inflate(R.layout.panel_grid_menu, null));
        // The grid item ids 10, 12, 13 and 14 equal the request codes used by the photo, camera,
        // video and file pickers.
        this.panelGridMenu.addItem(10, R.drawable.btn_chat_panel_image_selector, resources.getString(R.string.chatt_zone_attach_menu_photo));
        this.panelGridMenu.addItem(12, R.drawable.btn_chat_panel_camera_selector, resources.getString(R.string.chatt_zone_attach_menu_camera));
        this.panelGridMenu.addItem(13, R.drawable.btn_chat_panel_video_selector, resources.getString(R.string.chatt_zone_attach_menu_video));
        this.panelGridMenu.addItem(14, R.drawable.btn_chat_panel_file_selector, resources.getString(R.string.chatt_zone_attach_menu_file));
        this.panelGridMenu.setOnItemClickListener(this.menuListener);
        this.panelContainer = ((ViewGroup)findViewById(R.id.layout_panel));
        this.panelContainer.setVisibility(View.GONE);
        this.chattInputLayout = ViewUtils.findView(parentView, R.id.chatt_input_layout);
        this.chattInput = 
        		(EditTextInputChatt)ViewUtils.findView(parentView, R.id.edit_chatt_input);
        this.sendButton = ((Button)ViewUtils.findView(parentView, R.id.btn_chatt_send));
        this.attachButton = ((Button)ViewUtils.findView(parentView, R.id.btn_attachement));
        this.newChattArrivedButton = 
        		((Button)ViewUtils.findView(parentView, R.id.btn_new_chatt_arrived));
        this.sendButton.setOnClickListener(this.clickListener);
        this.attachButton.setOnClickListener(this.clickListener);
        this.newChattArrivedButton.setOnClickListener(this.clickListener);
        this.newChattArrivedButton.setVisibility(View.GONE);
        
        this.chattInput.setOnResizeListener(new ChattInputCallback(this));
        this.chattInput.setOnTouchListener(new ChatTouchHideListener(this));
        this.listView = (UiListView)ViewUtils.findView(parentView, R.id.list_view);
        // New messages stack at the bottom and older ones load from the top. Load-more stays off
        // until LoadChattTask has filled the list.
        this.listView.setStackFromBottom(true);
        this.listView.setLoadMoreFromTop(true);
        this.listView.setMoreLoadEnable(false);
        this.listView.setOnGetListViewEventListener(this.listViewFactory);
        // The adapter wraps chattList itself, which is why code mutating chattList only needs to
        // notify the adapter.
        this.chattAdapter = this.listView.createListAdapter(this, this.chattList);
        this.listView.setAdapter(this.chattAdapter);
        this.listView.setOnTouchListener(new ChattScrollTouchListener(this));
        this.listView.setOnScrollListener(new ChattScrollListener(this));
        this.listView.setOnLoadMoreListener(new ChatLoadMoreListener(this));
    }

	/**
	 * Search state is defined solely by the search bar's visibility; no separate flag exists.
	 */
	final boolean isSearchMode() {
		return this.searchLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Once a popup panel has been created, its showing state decides the answer and the inline
	 * container is not checked.
	 */
	final boolean hasAttachPanel() {
		if (keypadAttachPanel != null) {
			return keypadAttachPanel.isShowing();
		}
		
		return this.panelContainer != null && this.panelContainer.getVisibility() == View.VISIBLE && this.panelContainer.getChildCount() > 0;
	}

	/**
	 * After the adapter refresh, a list already at the bottom jumps to the last row. Otherwise, if
	 * the last message is a type 1 message from someone else, the new-message button is shown and
	 * its text is updated on the next frame, without scrolling away from what the user reads.
	 */
	final void refreshChatList()
	{
		this.chattAdapter.notifyDataSetChanged();
  	    if (this.listView.isAtBottom()) {
  	        this.listView.setSelection(this.chattList.size() - 1);
  	        return;
  	    }
  	    int size = this.chattList.size();
  	    // Guards the empty list; size 0 gives -1 and skips the lookup.
  	    if (size - 1 >= 0)
  	    {
  	        ChatMessage message = this.chattList.get(size - 1);
  	        if (message != null && !this.userId.equals(message.senderId) && message.msgType == 1)
  	        {
  	            if (this.newChattArrivedButton.getVisibility() != View.VISIBLE) {
  	                this.newChattArrivedButton.setVisibility(View.VISIBLE);
  	            }
  	            this.listView.post(new UpdateSubtitleTask(this, message));
  	        }
  	    }
  	}

    /**
     * Runs the clear task off the UI thread through TaskExecutor.
     */
    final void deleteChatts() {
        AppLog.debug("ChattActivity", "runTaskDeleteChatts - start");
        TaskExecutor.executeTask(new ClearChattsTask(this), new Void[0]);
    }

    final void exitRoom() {
        TaskExecutor.executeTask(new ExitRoomTask(this), new Void[0]);
    }

	/**
	 * Scrolls only when the last row is currently the last visible one, so a user reading older
	 * messages keeps their position.
	 */
	final void scrollToLastIfAtEnd() {
		int i = this.chattAdapter.getCount() - 1;
		if (i == this.listView.getLastVisiblePosition())
			this.listView.post(new ScrollToPositionRunnable(this, i));
	}

	/**
	 * Handles the send button. An attached preview is uploaded in place of the text. Short text is
	 * stored and published as a ChatTextMessage, while text over 1024 characters is written to a
	 * file and uploaded with a short caption.
	 */
	final void sendMessage() {
        // Two sends within 150 ms: the second is rejected with a dialog and lastSendTime is not
        // refreshed.
        if (System.currentTimeMillis() - this.lastSendTime < 150L) {
            MessageDialog.show(this, 4278190080L, R.string.chatt_room_send_short_period, null).show();
            return;
        }
        this.lastSendTime = System.currentTimeMillis();
        try
        {
            String message = TaskExecutor.trimText(this.chattInput.getText().toString());
            // The preview wins over typed text: the image is uploaded and the text stays in the
            // input, which was disabled while the preview showed.
            if (this.attachedImageLayout.getVisibility() == View.VISIBLE && this.attachedImageLayout.getTag() != null)
            {
                uploadImage((Uri)this.attachedImageLayout.getTag());
                showAttachedPreview(false);
                return;
            }
            if (TextUtils.isEmpty(message)) {
                return;
            }
            // The input is cleared before sending, so a failed publish leaves the text only in the
            // stored message marked as failed.
            chattInput.setText("");
            // long text is sent as a text file with a shortened caption
            if (message.length() > 1024)
            {
                // Example: 1500 characters are written whole to the text file, and the caption is
                // the first 256 characters plus "...", 259 characters in all. The bytes use the
                // platform default charset.
                String limitMessage = message.substring(0, 256) + "...";
                File messageFile = FileLoader.createTextFile(this);
                FileOutputStream stream = null;
                try
                {
                    stream = new FileOutputStream(messageFile);
                    stream.write(message.getBytes());
                    stream.flush();
                } 
                finally
                {
                    if (stream != null) {
                        stream.close();
                    }
                }
                uploadFileWithText(Uri.fromFile(messageFile), limitMessage);
                if (AppLog.debugEnabled) {
                    AppLog.debug("ChattActivity", "sendMessage - send long message by text file");
                }
                return;
            }
            // The message time is derived from the key, so key and timestamp stay consistent with
            // each other.
            String messageKey = TaskExecutor.createMessageKey(this.clientId);
            long createdTime = TaskExecutor.getMessageTime(messageKey);
            ChatTextMessage chatt = new ChatTextMessage();
            chatt.topic = this.chattRoom.topic;
            chatt.contentType = 1;
            chatt.msgType = 1;
            chatt.messageId = messageKey;
            chatt.senderId = this.userId;
            chatt.msgTime = createdTime;
            // State 0 shows the sending indicator in updateSendStatus until a later state replaces
            // it.
            chatt.msgState = 0;
            chatt.setContentText(message);
            // The row is stored and listed before publishing, so the message survives a failed
            // send and can be retried.
            chatt.insert(this);
            chattList.add(chatt);
            refreshChatList();
            if (AppLog.debugEnabled || AppLog.infoEnabled) {
                AppLog.debug("ChattActivity", (new StringBuilder()).append("sendMessage - topic=").append(chatt.topic).append(", message=").append(message).toString());
            }
            listView.postDelayed(new ScrollToLastRunnable2(this), 200L);
            try
            {
                // Current readers are attached as recipient ids at send time; readers who join
                // later are not added to this message.
                chatt.setUserIds(this.readerMap.keySet());
                this.chatService.sendMessage(this, this.userId, chatt,
                        new MqttFailureListener(this));
            } 
            catch (Exception e)
            {
                // A synchronous publish failure marks the stored row and the in-memory message as
                // state 2, which updateSendStatus shows as the retry button. Unsaved messages are
                // left unchanged.
                if (chatt.isSaved())
                {
                    ContentValues values = new ContentValues();
                    values.put("msg_state", Integer.valueOf(2));
                    Uri uri = ContentUris.withAppendedId(ChatMessage.chattUri, chatt.rowId);
                    getContentResolver().update(uri, values, null, null);
                    chatt.msgState = 2;
                    chattAdapter.notifyDataSetChanged();
                }
            } 
        }
        catch (Exception e)
        {
            AppLog.error("ChattActivity", (new StringBuilder()).append("sendMessageRenew - Exception=").append(e.getMessage()).toString(), e);
        }
    }

	/**
	 * Publishes the leave notice for this room. Nothing is sent while the exit task is running.
	 * Type 50 rooms report chatRoomType 20; other rooms report their own type.
	 */
	final void sendExitUserMessage() {
        if (AppLog.debugEnabled || AppLog.infoEnabled) {
            AppLog.debug("ChattActivity", "sendMessageExitUser - try send Message to exist room");
        }
        if (TaskUtils.isRunning(this.exitRoomTask)) {
            AppLog.debug("ChattActivity", "sendExitRoomMessage.onSuccess - ExitRoom Task is running !!!");
            return;
        }
        try
        {
            JSONObject json = new JSONObject();
            if (this.chattRoom.type == 50) {
                json.put("chatRoomType", 20);
            } else {
                json.put("chatRoomType", this.chattRoom.type);
            }
            this.chatService.sendExitMessage(this, this.chattRoom.topic,
                    this.userId, json.toString(),
                    new ChattPublishListener(this));
        }
        catch (Exception e)
        {
            AppLog.error("ChattActivity", (new StringBuilder()).append("sendMessageExitUser - Exception=").append(e.getMessage()).toString(), e);
        }
    }

	/**
	 * Schedules 70 messages on the main handler, message i after i * 250 ms, so the last arrives
	 * 17.5 s after the call.
	 */
	final void sendTestMessages() {
        testRunning = true;
        String senderName = AppConfig.DeviceInfo.getUserName();
        for (int i = 1; i <= 70; i++)
        {
            if (!testRunning) {
                return;
            }
            String message = String.format("[%s] Test Message [%d]", senderName, i);
            TTTalkApplication.mainHandler.postDelayed(new ShowMessageRunnable(this, message), i * 250);
        }
    }

	/**
	 * More than one member gives "title (n)". Otherwise a group with a positive member count gives
	 * "title(n)" with no space. Anything else shows the bare title.
	 */
	final void updateTitle() {
		GroupSummary group = this.chattRoom.getGroup();
		String title = this.chattRoom.getDisplayName(this);
		
		if (this.chattRoom.getMemberCount() > 1)
			this.titleText.setText(String.format("%s (%d)", new Object[] { title, 
					Integer.valueOf(this.chattRoom.getMemberCount()) }));
		else if ((group != null) && (group.memberCount > 0))
			this.titleText.setText(String.format("%s(%d)", new Object[] { title, 
					Integer.valueOf(group.memberCount) }));
		else
			this.titleText.setText(title);
	}

	/**
	 * Also reapplied in onBackPressed before a navigation page is closed.
	 */
	final void setSoftInputMode() {
		getWindow().setSoftInputMode(18);
	}

	/**
	 * Each menu entry becomes one popup item. The popup is half the display height and anchored at
	 * the bottom of the list.
	 */
	final void showAttachMenu() {
        PopupMenu popup = new PopupMenu(this);
        ApiItem menuItem = null;
        for (int i = 0; i < menuItems.size(); i++) 
        {
        	menuItem = menuItems.get(i);
            popup.addItem(new PopupMenu.PopupMenuItem(menuItem.minorCode, menuItem.minorName));
        }
        popup.setOnItemClickListener(new ChattDialogCallback(this));
        // Resize of Popup
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a 1920 px tall display gives a 960 px popup.
        int height = metrics.heightPixels/2;
        popup.setHeight(height);
        popup.showAtBottom(listView);
	}

	/**
	 * With the keyboard up, the grid goes into a popup drawn above the input line. Without it, the
	 * inline container is sized to the saved keypad height, so the panel takes the keyboard's
	 * place at the same height.
	 */
	final void showKeypadAttachPanel() {
        boolean isShowKeyboard = keyboardHandle.isKeyboardShown();
        if (AppLog.debugEnabled || AppLog.infoEnabled)
            AppLog.debug("ChattActivity", (new StringBuilder()).append("showKeypadAttachPanel - isShowKeyboard=").append(isShowKeyboard).toString());
        if (keyboardHandle.isKeyboardShown())
        {
            keypadAttachPanel = new PopupPanel(this);
            keypadAttachPanel.addContent(panelGridMenu);
            keypadAttachPanel.showAboveLine(panelContainer, chattInputLayout);
            keypadAttachPanel.setOnDismissListener(new ChattPopupDismissListener(this));
            return;
        }
        else
        {
            int height = settings.getKeypadHeight();
            if (AppLog.debugEnabled || AppLog.infoEnabled)
                AppLog.debug("ChattActivity", (new StringBuilder()).append("showKeypadAttachPanel - panel height=").append(height).toString());
            ViewGroup.LayoutParams layout = panelContainer.getLayoutParams();
            layout.height = height;
            layout.width = -1;
            panelContainer.setLayoutParams(layout);
            // The grid view is added only when the container is empty, since the same view
            // instance is reused on every open.
            if (panelContainer.getChildCount() == 0)
                panelContainer.addView(panelGridMenu);
            panelContainer.setVisibility(View.VISIBLE);
            // The inline panel shrinks the list, so the last message is kept in view if it was
            // visible.
            scrollToLastIfAtEnd();
        }
    }

    /**
     * Opens the multi-file picker with request 14. Its picks arrive under
     * "filepicker_activity_attach_files".
     */
    final void pickFileFromExplorer() {
    	FilePickerActivity.startMultiPicker(this, 14);
	}

    /**
     * The target file is created and cameraUri set before launching, so the request 12 result
     * knows where the photo is. If no file can be created nothing starts, and a missing camera app
     * is only logged.
     */
    final void takePhotoFromCamera() {
        try
        {
            File file = FileLoader.createImageFile(TTTalkApplication.appContext);
            if (file != null)
            {
            	cameraUri = Uri.fromFile(file);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", cameraUri);
                startActivityForResult(Intent.createChooser(intent, this.getText(R.string.popup_title_pick_choose_photo)), 
                		12);
            }
        }
        catch (ActivityNotFoundException e)
        {
            AppLog.error("ChattActivity", (new StringBuilder()).append("doPickPhotoFromCamera - Exception=").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * Offers only video/mp4. The 50 MiB size limit is checked when the result arrives under
     * request 13.
     */
    final void pickVideoFromGallery() {
        try
        {
            Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
            startActivityForResult(Intent.createChooser(intent, this.getText(R.string.popup_title_pick_choose_video)), 
            		13);
        }
        catch (ActivityNotFoundException e)
        {
            AppLog.error("ChattActivity", (new StringBuilder()).append("doPickVideoFromGallery - Exception=").append(e.getMessage()).toString(), e);
        }
    }

	/**
	 * When the external video-call app is not installed, a toast is shown and its download page
	 * opens instead of sending. Otherwise a share schema from buildSchema(true) and the user's
	 * name are published to the room.
	 */
	final void sendTeleface() {
        if (AppLog.debugEnabled || AppLog.infoEnabled) {
            AppLog.debug("ChattActivity", "sendMessageExitUser - try send Message to exist room");
        }
        // without the video call app installed, open its download page instead
        if (getPackageManager().getLaunchIntentForPackage("air.thingthing") == null)
        {
        	Toast.makeText(this, R.string.teleface_not_install_app, Toast.LENGTH_LONG).show();
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse("https://203.0.113.10:140/thingthing.apk"));
        	startActivity(intent);
        	return;
        }
        try
        {
        	String schema = buildSchema(true);
            JSONObject json = new JSONObject();
            json.put("senderName", AppConfig.DeviceInfo.getUserName());
            json.put("teleFaceSchema", schema);
            this.chatService.sendTelefaceMessage(this, this.chattRoom.topic,
                    this.userId, json.toString(),
                    new VideoCallActionListener(this));
        }
        catch (Exception e)
        {
            AppLog.error("ChattActivity", (new StringBuilder()).append("sendMessageExitUser - Exception=").append(e.getMessage()).toString(), e);
        }
    }
	
	/**
	 * Group rooms count the rows in the drawer's member adapter once it exists; every other case
	 * uses the room's own member count.
	 */
	final int getMemberCount() {
		if ((chattRoom.type == 10) && (memberAdapter != null))
		{
			// 999 stands for a group whose member list is not loaded yet
			if(memberAdapter.getCount() < 1)
				return 999;
			else
				return memberAdapter.getCount();
		}
		return this.chattRoom.getMemberCount();
	}

	/**
	 * Example: searchIds [5, 9, 12] with current 9 gives index 2, so 12. With current 12 there is
	 * no next, so pendingRequestId is returned.
	 */
	final long getNextSearchId() {
		if (hasNextSearchResult()) {
			int lastIndex = searchIds.size() - 1;
			int index = searchIds.indexOf(Long.valueOf(searchCurrentId)) + 1;
			if (lastIndex >= index) 
				return searchIds.get(index).longValue();
		}
		return TTTalkActivity.pendingRequestId;
	}

	/**
	 * Example: searchIds [5, 9, 12] with current 12 gives 9; with current 5 there is no previous,
	 * so pendingRequestId is returned.
	 */
	final long getPrevSearchId() {
		if (hasPreviousSearchResult()) {
			int i = searchIds.indexOf(Long.valueOf(searchCurrentId)) - 1;
			if (i >= 0) {
				return searchIds.get(i).longValue();
			}
		}
		return TTTalkActivity.pendingRequestId;
	}

	/**
	 * A current id missing from the list has indexOf -1, so any non-empty list reports a next
	 * result, and getNextSearchId then returns the first hit.
	 */
	final boolean hasNextSearchResult() {
		return !searchIds.isEmpty() && searchIds.size() - 1 > searchIds.indexOf(Long.valueOf(searchCurrentId));
	}

	/**
	 * The common exit path for every failure in onCreate and the final back step. Group rooms
	 * slide down, matching startWithGroup's entry from the bottom; others slide right.
	 */
	@Override
	public void onRefresh() {
        chatLoaded = false;
        hideKeyboardIfShown();
        finish();
        if (chatAction == 3)
            overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
        else
            overridePendingTransition(R.anim.slide_zoom_in, R.anim.slide_to_right);
	}
	
	/**
	 * False once the room has been left, even while the activity is resumed.
	 */
	public boolean isActive() {
		boolean resume = resumed;
		if (roomLeft)
			resume = false;
		return resume;
	}

	public String getRoomTopic() {
		return chattRoom != null ? chattRoom.topic : null;
	}

	public boolean isChatLoaded() {
		return chatLoaded;
	}

	/**
	 * The adapter position is turned into a child index by subtracting the first visible position.
	 * A row that is off screen, or a holder with no message, yields null.
	 */
	final ChatViewHolder getVisibleViewHolder(int position) {
		ListView view = listView;
		View childAt = view.getChildAt(position - view.getFirstVisiblePosition());
		if (childAt != null) {
			ChatViewHolder holder = (ChatViewHolder) childAt.getTag();
			if (holder.chatt != null) {
				return holder;
			}
		}
		return null;
	}

	/**
	 * The room's messages as the counselling record: one line a message, with the server address of
	 * an image, file or video.
	 */
	static String counsellingText(ArrayList<ChatMessage> list) {
		// One line per message, "sender : summary". Content types 2, 4 and 3 add "[summary]
		// absolute url" for image, file and video. A message that throws is skipped and the rest
		// still print.
		StringBuilder builder = new StringBuilder();
		for (ChatMessage message : list) {
			try {
				if (message.contentType == 2) {
					ChatImageMessage imageMessage = (ChatImageMessage) message;
					builder.append(String.format("%s : [%s] %s\n", message.senderName, message.getSummary(), ServerApi.getAbsoluteUrl(imageMessage.remotePathUrl)));
					continue;
				}
				if (message.contentType == 4) {
					ChatFileMessage fileMessage = (ChatFileMessage) message;
					builder.append(String.format("%s : [%s] %s\n", message.senderName, message.getSummary(), ServerApi.getAbsoluteUrl(fileMessage.remoteUrl)));
					continue;
				}
				if (message.contentType == 3) {
					ChatVideoMessage videoMessage = (ChatVideoMessage) message;
					builder.append(String.format("%s : [%s] %s\n", message.senderName, message.getSummary(), ServerApi.getAbsoluteUrl(videoMessage.remotePathUrl)));
					continue;
				}
				builder.append(String.format("%s : %s\n", message.senderName, message.getSummary()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

	/**
	 * The first member in the drawer list is the counselling target. Empty content or a missing
	 * member only shows a dialog. Otherwise the loading dialog is shown and the close request goes
	 * out with the code as text and the room number, and its answer arrives in requestCallback.
	 */
	final void saveCounselling(int code) {
		if (memberAdapter != null && memberAdapter.getCount() > 0) {
			UserInfo item = (UserInfo) memberAdapter.getItem(0);
			if (item != null && !TextUtils.isEmpty(item.userId)) {
				String targetId = item.userId;
				String content = counsellingText(contentStore.loadAllChatMessages(chattRoom.topic));
				if (TextUtils.isEmpty(content)) {
					MessageDialog.show(this, 4278190080L,
							"\uc0c1\ub2f4\ub0b4\uc6a9\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.", null).show();
					return;
				}
				loadingDialog.show();
				ServerApi.requestChatRoomCounselClose(this, 9, chattRoom.getRoomName(), content, String.valueOf(code), ChatRoom.parseTopic(chattRoom.topic), targetId, requestCallback);
				return;
			}
			MessageDialog.show(this, 4278190080L,
					"\ub300\ud654 \uc0c1\ub300\uac00 \uc874\uc7ac \ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.", null).show();
			return;
		}
		MessageDialog.show(this, 4278190080L,
				"\ub300\ud654 \uc0c1\ub300\uac00 \uc874\uc7ac \ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.", null).show();
	}

	/**
	 * Each start helper puts the room action and its extras into the intent.
	 * FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance of this screen in the
	 * task.
	 */
	public static void startWithTopic(Activity activity, String topic) {
		Intent intent = new Intent(activity, ChattActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("chatt_room_action", 1);
		intent.putExtra("chatt_room_topic", topic);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_zoom_out);
	}

	public static void startWithUser(Activity activity, String userId) {
		Intent intent = new Intent(activity, ChattActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("chatt_room_action", 2);
		intent.putExtra("tttalk_fragment_user_id", userId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_zoom_out);
	}

	/**
	 * Same extras as startWithTopic but keeps the system transition animation.
	 */
	public static void startWithTopicDefault(Activity activity, String topic) {
		Intent intent = new Intent(activity, ChattActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("chatt_room_action", 1);
		intent.putExtra("chatt_room_topic", topic);
		activity.startActivity(intent);
	}

	/**
	 * Group rooms enter from the bottom; onRefresh closes them sliding back down.
	 */
	public static void startWithGroup(Activity activity, String groupId) {
		Intent intent = new Intent(activity, ChattActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("chatt_room_action", 3);
		intent.putExtra("tttalk_fragment_group_id", groupId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	/**
	 * Passing 0 and 0 to overridePendingTransition disables both animations.
	 */
	public static void startWithTopicNoAnimation(Activity activity, String topic) {
		Intent intent = new Intent(activity, ChattActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("chatt_room_action", 1);
		intent.putExtra("chatt_room_topic", topic);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}

	public static void startWithMembers(Activity activity, String[] memberIds) {
		Intent intent = new Intent(activity, ChattActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("chatt_room_action", 4);
		intent.putExtra("chatt_room_members", memberIds);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_zoom_out);
	}

	/**
	 * Also uses action 1; onCreate reads the search word and hit id only in that case and opens
	 * with the search bar shown.
	 */
	public static void startWithSearch(Activity activity, String topic, String searchWord, long chatId) {
		Intent intent = new Intent(activity, ChattActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("chatt_room_action", 1);
		intent.putExtra("chatt_room_topic", topic);
		intent.putExtra("chatt_search_word", searchWord);
		intent.putExtra("chatt_search_chat_id", chatId);
		activity.startActivity(intent);
	}

	@Override
	public int getRequestCode() {
		return 20;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chatt_activity;
	}
	
    /**
     * Upload type 3 selects the video branch of UploadFileTask.
     */
    private void uploadVideo(Uri paramUri) {
        launchUpload(3, new Uri[] {paramUri}, null);
    }
    
    /**
     * Showing disables text input, so a send uploads the image and nothing else. Hiding re-enables
     * input and animates the layout out through ChattAnimationListener2. Both directions do
     * nothing when already in the target state.
     */
    void showAttachedPreview(boolean paramBoolean) {
      if (paramBoolean) {
        if (this.attachedImageLayout.getVisibility() == View.VISIBLE) {
          return;
        }
        this.attachedImageLayout.setVisibility(View.VISIBLE);
        Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
        this.attachedImageLayout.startAnimation(localAnimation);
        this.chattInput.setEnabled(false);
      }
      else if (this.attachedImageLayout.getVisibility() == View.VISIBLE) {
        this.chattInput.setEnabled(true);
        Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_to_bottom);
        localAnimation.setAnimationListener(new ChattAnimationListener2(this));
        this.attachedImageLayout.startAnimation(localAnimation);
      }
    }
    
    /**
     * Enabling shows the bar with the current word, focuses it and posts an update; it leaves the
     * input layout and drawer as they are. Disabling clears the word and hit ids, restores the
     * input and re-enables the drawer.
     */
    void toggleSearch(boolean paramBoolean) {
      if (paramBoolean) {
        this.searchLayout.setVisibility(android.view.View.VISIBLE);
        this.searchEditText.setText(this.searchWord);
        this.searchEditText.requestFocus();
        this.searchLayout.post(new ChattUpdateRunnable(this));
      }
      else {
        this.searchWord = null;
        this.searchIds.clear();
        this.searchLayout.setVisibility(android.view.View.GONE);
        this.chattInputLayout.setVisibility(android.view.View.VISIBLE);
        this.chattInput.requestFocus();
        this.drawerLayout.setEnabled(true);
      }
    }
    
    /**
     * The long is autoboxed to Long, so the lookup compares values, not references.
     */
    boolean containsId(long paramLong) {
      return this.searchIds.contains(paramLong);
    }

    /**
     * A rich message in state 5 is set to 3 and uploaded again; any other message is set to 0 and
     * republished. Both use the current readers as recipients. The adapter is refreshed so the
     * sending indicator shows immediately.
     */
    void retrySendMessage(ChatMessage message) {
      try {
        String roomTitle = TaskExecutor.encodeRoomTitle(this, chattRoom.getDisplayName(this));
        // a failed upload is uploaded again, any other message is published again
        if (message.isRichContent() && message.msgState == 5) {
          message.setMsgState(3);
          fileUploader.launchUpload(this, chattRoom.type, roomTitle, new ChatMessage[] {message}, readerMap.keySet());
          chattAdapter.notifyDataSetChanged();
          return;
        }
        message.setMsgState(0);
        chattAdapter.notifyDataSetChanged();
        message.setUserIds(readerMap.keySet());
        chatService.sendMessage(this, userId, message, new ChattActivityMqttListener(this));
      }
      catch (Exception e) {
        AppLog.error("ChattActivity", "sendMessageRetry - Exception=" + e.getMessage(), e);
      }
    }

    /**
     * Empty ids and this user's own id are ignored, and an empty client id is only logged. A known
     * reader just gains the client id. An unknown one is recorded only after confirming
     * membership: group rooms check the stored group members, other rooms the room's members.
     * Example: A on clients c1 and c2 gives {A: {c1, c2}}.
     */
    void putMapReader(String readerId, String readClientId) {
      if (!TextUtils.isEmpty(readerId) && !userId.equals(readerId)) {
        if (!TextUtils.isEmpty(readClientId)) {
          if (usersWithRead.contains(readerId)) {
            if (readerMap.containsKey(readerId)) {
              readerMap.get(readerId).add(readClientId);
            } else {
              HashSet<String> set = new HashSet<String>();
              set.add(readClientId);
              readerMap.put(readerId, set);
            }
          } else {
            ChatRoom room = this.chattRoom;
            if (room.type == 10) {
              GroupSummary group = room.getGroup();
              if (group != null && contentStore.hasGroupMember(group.groupId, readerId)) {
                if (readerMap.containsKey(readerId)) {
                  readerMap.get(readerId).add(readClientId);
                } else {
                  HashSet<String> set = new HashSet<String>();
                  set.add(readClientId);
                  readerMap.put(readerId, set);
                }
                usersWithRead.add(readerId);
              }
            } else if (room.containsMemberId(readerId)) {
              if (readerMap.containsKey(readerId)) {
                readerMap.get(readerId).add(readClientId);
              } else {
                HashSet<String> set = new HashSet<String>();
                set.add(readClientId);
                readerMap.put(readerId, set);
              }
              usersWithRead.add(readerId);
            }
          }
        } else {
          AppLog.warn("ChattActivity", "putMapReader - clientId is NULL");
        }
      }
    }

    /**
     * Removes one client id. The user leaves readerMap only when their last client id goes, so
     * example {A: {c1, c2}} popping c1 keeps A as a recipient. An unknown reader is ignored.
     */
    void popMapReader(String readerId, String readClientId) {
      if (!TextUtils.isEmpty(readClientId)) {
        if (readerMap.containsKey(readerId)) {
          HashSet<String> set = readerMap.get(readerId);
          set.remove(readClientId);
          if (set.isEmpty()) {
            readerMap.remove(readerId);
          }
          if (AppLog.debugEnabled) {
            AppLog.debug("ChattActivity",
                "popMapReader - mMapReader.size=" + readerMap.size() + ", readerId=" + readerId + ", clientId=" + readClientId);
          }
        }
      } else {
        AppLog.warn("ChattActivity", "popMapReader - clientId is NULL");
      }
    }
    
    /**
     * Updates time and state of the message with that key without notifying the adapter; the
     * caller must refresh the list.
     */
    void updateSendState(String paramString, long paramLong, int paramInt) {
      ChatMessage localChatMessage = findMessageByKey(paramString);
      if (localChatMessage != null) {
        localChatMessage.msgTime = paramLong;
        localChatMessage.msgState = paramInt;
      }
    }
    
    /**
     * Sets the state on the matching message and returns it, or returns null when no listed
     * message has that key.
     */
    ChatMessage findMessageWithState(String paramString, int paramInt) {
      ChatMessage localChatMessage = findMessageByKey(paramString);
      if (localChatMessage != null) {
        localChatMessage.msgState = paramInt;
      }
      return localChatMessage;
    }
    
    /**
     * Sends a given text the way sendMessage sends short text, with no preview or long-text
     * handling. The 160 ms throttle applies only when debug logging is on. Empty text is ignored
     * but still updates lastSendTime.
     */
    void sendText(String paramString) {
      long l = System.currentTimeMillis();
      if ((AppLog.debugEnabled) && (l - this.lastSendTime < 160L)) {
        MessageDialog.show(this, 4278190080L, "짧은 시간에 많은 메시지를 보낼 수 없습니다.", null).show();
        return;
      }
      this.lastSendTime = System.currentTimeMillis();
      try {
        if (!TextUtils.isEmpty(paramString)) {
          String str = TaskExecutor.createMessageKey(this.clientId);
          l = TaskExecutor.getMessageTime(str);
          ChatTextMessage localChatTextMessage = new ChatTextMessage();
          localChatTextMessage.topic = this.chattRoom.topic;
          localChatTextMessage.contentType = 1;
          localChatTextMessage.msgType = 1;
          localChatTextMessage.messageId = str;
          localChatTextMessage.senderId = this.userId;
          localChatTextMessage.msgTime = l;
          localChatTextMessage.msgState = 0;
          localChatTextMessage.setContentText(paramString);
          localChatTextMessage.insert(this);
          this.chattList.add(localChatTextMessage);
          refreshChatList();
          if ((AppLog.debugEnabled) || (AppLog.infoEnabled)) {
            AppLog.debug("ChattActivity", "sendMessage - topic=" + localChatTextMessage.topic + ", message=" + paramString);
          }
          this.listView.postDelayed(new ScrollToLastRunnable(this), 200L);
          try {
            localChatTextMessage.setUserIds(this.readerMap.keySet());
            this.chatService.sendMessage(this, this.userId, localChatTextMessage, new ChattMqttActionListener(this));
          }
          catch (Exception localException2) {
            if (localChatTextMessage.isSaved()) {
              ContentValues localContentValues = new ContentValues();
              localContentValues.put("msg_state", Integer.valueOf(2));
              Uri localUri = ContentUris.withAppendedId(ChatMessage.chattUri, localChatTextMessage.rowId);
              getContentResolver().update(localUri, localContentValues, null, null);
              localChatTextMessage.msgState = 2;
              this.chattAdapter.notifyDataSetChanged();
            }
          }
        }
      }
      catch (Exception localException1) {
        AppLog.error("ChattActivity", "sendMessageRenew - Exception=" + localException1.getMessage(), localException1);
      }
     }
    
    /**
     * Upload type 2 selects the image branch of UploadFileTask.
     */
    private void uploadImages(Uri[] paramArrayOfUri) {
      launchUpload(2, paramArrayOfUri, null);
    }

    private void uploadFile(Uri paramUri) {
      launchUpload(4, new Uri[] {paramUri}, null);
    }

    /**
     * The caption becomes the file message's previewText, shown in place of name and size.
     */
    private void uploadFileWithText(Uri paramUri, String caption) {
      launchUpload(4, new Uri[] {paramUri}, caption);
    }

    /**
     * Without a topic, the upload is queued and a room-create request starts: request 2 with type
     * 20 for a single member, otherwise request 3 with type 30. With a topic, rooms of type 40 or
     * 51 also queue it and first request adding members (request 7). All other rooms upload at
     * once. A running create or add request, or a disconnected service, drops the call.
     */
    private void launchUpload(int uploadType, Uri[] uris, String caption) {
      if (TextUtils.isEmpty(chattRoom.topic)) {
        // the room does not exist yet: upload after the room has been created
        if (AppLog.debugEnabled || AppLog.infoEnabled) {
          AppLog.debug("ChattActivity",
              "launchUploadFile-  topic is empty, so i will send message after creating room");
        }
        if (TaskUtils.isRunning(makeRoomTask)) {
          AppLog.debug("ChattActivity", "launchUploadFile - MakeRoom Task is running !!!");
          return;
        }
        if (!chatService.isConnected()) {
          MessageDialog.show(this, 4278190080L, R.string.chatt_zone_info_reconnect, null).show();
          return;
        }
        pendingUploads.add(new UploadFileTask(uploadType, uris, caption));
        if (chattRoom.getMemberCount() == 1) {
          String[] memberIds = UserInfo.toUserIdArray(chattRoom.getMembers());
          makeRoomTask = ServerApi.requestChatRoomCreate(this, 2, 20, userId, memberIds, requestCallback);
        } else {
          String[] memberIds = UserInfo.toUserIdArray(chattRoom.getMembers());
          makeRoomTask = ServerApi.requestChatRoomCreate(this, 3, 30, userId, memberIds, requestCallback);
        }
      } else {
        if (TaskUtils.isRunning(makeRoomTask)) {
          AppLog.debug("ChattActivity", "launchUploadFile - MakeRoom Task is running !!!");
          return;
        }
        if (!chatService.isConnected()) {
          MessageDialog.show(this, 4278190080L, R.string.chatt_zone_info_reconnect, null).show();
          return;
        }
        int type = chattRoom.type;
        if (type != 40 && type != 51) {
          TaskExecutor.executeTask(new UploadFileTask(uploadType, uris, caption), new Void[0]);
        } else {
          pendingUploads.add(new UploadFileTask(uploadType, uris, caption));
          String[] memberIds = UserInfo.toUserIdArray(chattRoom.getMembers());
          makeRoomTask = ServerApi.requestChatMemberAdd(this, 7, userId, chattRoom.topic, memberIds, requestCallback);
        }
      }
    }
    
    /**
     * Publishes the invitation. Example payload: {"inviteUserIds": ["u1", "u2"], "chatRoomInfo":
     * {...}}, where chatRoomInfo is the server's raw room response parsed back into JSON.
     */
    void sendInviteUser(ArrayList<UserInfo> paramArrayList, ChatRoomPostResponse paramChatRoomPostResponse) {
      try {
        JSONObject localJSONObject = new JSONObject();
        JSONArray localJSONArray = new JSONArray();
        Iterator<UserInfo> localIterator = paramArrayList.iterator();
        for (;;) {
          UserInfo localUserInfo;
          if (!localIterator.hasNext()) {
              break;
          }
          localUserInfo = localIterator.next();
          localJSONArray.put(localUserInfo.userId);
        }
        localJSONObject.put("inviteUserIds", localJSONArray);
        localJSONObject.put("chatRoomInfo", new JSONObject(paramChatRoomPostResponse.getRawJson()));
        this.chatService.sendInviteMessage(this, this.chattRoom.topic, this.userId,
                localJSONObject.toString());
      }
      catch (Exception localException) {
        AppLog.error("ChattActivity", new StringBuilder().append("sendMessageInviteUser - Exception=").append(localException.getMessage()).toString(), localException);
      }
    }
    
    /**
     * Requires memberAdapter, which exists only after LoadChattTask has finished; it refreshes the
     * title and drawer members for the new room.
     */
    void setChatRoom(ChatRoom paramChatRoom) {
      this.chattRoom = paramChatRoom;
      updateTitle();
      this.memberAdapter.setItems(paramChatRoom.getMembers());
      this.memberAdapter.notifyDataSetChanged();
    }
    
    /**
     * Linear scan by row id; returns the first match or null.
     */
    private ChatMessage findMessageById(long paramLong) {
      ChatMessage localChatMessage2 = null;
      Iterator<ChatMessage> localIterator = this.chattList.iterator();
      while (localIterator.hasNext()) {
        ChatMessage localChatMessage1 = localIterator.next();
        if (localChatMessage1.rowId != paramLong) {
          continue;
        }
        localChatMessage2 = localChatMessage1;
          break;
      }
      return localChatMessage2;
    }
    
    /**
     * Empty keys return null at once. Messages without a messageId are skipped.
     */
    ChatMessage findMessageByKey(String paramString) {
      ChatMessage localChatMessage2 = null;
      if (!TextUtils.isEmpty(paramString)) {
        Iterator<ChatMessage> localIterator = this.chattList.iterator();
        while (localIterator.hasNext()) {
          ChatMessage localChatMessage1 = localIterator.next();
          if ((localChatMessage1.messageId == null) || (!paramString.equals(localChatMessage1.messageId))) {
            continue;
          }
          localChatMessage2 = localChatMessage1;
          break;
        }
      }
      return localChatMessage2;
    }
    
    /**
     * Searches only the child views currently attached to the list, so a message scrolled off
     * screen yields null.
     */
    ChatViewHolder findViewHolder(ChatMessage paramChatMessage) {
      for (int i = 0;; i++) {
        if (i >= this.listView.getChildCount()) {
          return null;
        }
        ChatViewHolder localChatViewHolder = (ChatViewHolder)this.listView.getChildAt(i).getTag();
        if (localChatViewHolder.matchesMessage(paramChatMessage)) {
          return localChatViewHolder;
        }
      }
    }
    
    /**
     * Returns pendingRequestCode when no listed message has that row id. Callers compare against
     * it before scrolling.
     */
    int indexOfMessage(long paramLong) {
      int k = TTTalkActivity.pendingRequestCode;
      int i = this.chattList.size();
      ChatMessage localChatMessage;
      for (int j = 0;; j++) {
        if (j >= i) {
          return k;
        }
        localChatMessage = this.chattList.get(j);
        if (localChatMessage.rowId != paramLong) {
          continue;
        }
        k = j;
        return k;
      }
    }
    
    private void uploadImage(Uri paramUri) {
      launchUpload(2, new Uri[] {paramUri}, null);
    }
    
    /**
     * Like sendInviteUser but publishes only the room info, without invitee ids.
     */
    void sendInviteInfo(ArrayList<UserInfo> paramArrayList, ChatRoomPostResponse paramChatRoomPostResponse) {
      try {
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("chatRoomInfo", new JSONObject(paramChatRoomPostResponse.getRawJson()));
        chatService.sendRoomInfoMessage(this, chattRoom.topic, userId, localJSONObject.toString());
      }
      catch (Exception localException) {
        AppLog.error("ChattActivity", "sendMessageInviteUser - Exception=" + localException.getMessage(), localException);
      }
    }
    
    /**
     * Message types 3, 4 and 5 get row type 0 regardless of sender. Other messages get 2 when sent
     * by this user and 1 otherwise.
     */
    int getViewType(ChatMessage paramChatMessage) {
    	int type;
        if ((paramChatMessage.msgType == 3) || 
      		  (paramChatMessage.msgType == 5) || 
      		  (paramChatMessage.msgType == 4)) 
        {
          type =  0;
        } 
        else if (userId.equals(paramChatMessage.senderId)) 
        {
        	type = 2;
        } 
        else
        {
         type = 1;
        }
      
      return type;
    }
    
    /**
     * Requires this user's record in the store, since its cellPhone is read directly. The topic
     * has "/chat/" removed. With forShare the three receiver slots stay as literal "%s" text;
     * otherwise they hold this user's id, name and phone.
     */
    String buildSchema(boolean forShare) {
      UserInfo localUserInfo = this.contentStore.findUser(this.userId);
      String str4;
      String callId; 
      String senderPhone = localUserInfo.cellPhone;
      String senderName = this.chattRoom.getRoomName();
      String roomCreator = this.userId;
      callId = AppConfig.DeviceInfo.getUserName();
      ArrayList<UserInfo> localArrayList = new ArrayList<UserInfo>();
      GroupSummary localGroupSummary = this.chattRoom.getGroup();
      if (localGroupSummary != null) {
    	  localArrayList.addAll(this.contentStore.getGroupMembers(localGroupSummary.groupId));
        str4 = localGroupSummary.groupName;
      } else {
    	  localArrayList.addAll(this.chattRoom.getMembers());
        str4 = this.chattRoom.getDisplayName(this);
      }
      
      senderName = "샘플 텔레페이스[" + roomCreator + "]";
      AppLog.debug("ChattActivity", "roomCreateUserId=" + roomCreator);
      if (forShare)
      {	  String schema = String.format("info://thingthing?203.0.113.20|:140|video|kr|%s|%s|%s|%s|%s|%s|%s|%s",
                  getRoomTopic().replace("/chat/", ""), senderName, "%s", "%s", "%s", roomCreator, callId, senderPhone);
    	  return schema;
      }
        return String.format("info://thingthing?203.0.113.20|:140|video|kr|%s|%s|%s|%s|%s|%s|%s|%s",
                getRoomTopic().replace("/chat/", ""), senderName, userId, AppConfig.DeviceInfo.getUserName(), senderPhone, roomCreator, callId, senderPhone);
    }

    /**
     * True only when the first message's time is strictly earlier and both messages are in state
     * 1; equal times give false.
     */
    public boolean isEarlierSent(ChatMessage first, ChatMessage second) {
      if (TTTalkContent.toLong(first.msgTime) < TTTalkContent.toLong(second.msgTime)) {
        return first.msgState == 1 && second.msgState == 1;
      }
      return false;
    }
    
    /**
     * Row views for one member in the drawer list; the online icon and status text start hidden.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder
    {
    	  public UserInfo user;
    	  public CircleImageView userPhoto;
    	  public TextView userName;
    	  public TextView userDept;
    	  public ImageView onlineIcon;
    	  public TextView statusText;
    	  
    	public UserViewHolder(View itemView) 
    	{
    		super(itemView);
    	
          this.userPhoto = ((CircleImageView)ViewUtils.findView(itemView, R.id.user_photo_image));
          this.userName = ((TextView)ViewUtils.findView(itemView, R.id.user_name_text));
          this.userDept = ((TextView)ViewUtils.findView(itemView, R.id.user_dept_text));
          this.onlineIcon = ((ImageView)ViewUtils.findView(itemView, R.id.online_icon));
          this.statusText = ((TextView)ViewUtils.findView(itemView, R.id.status_text));
          this.onlineIcon.setVisibility(View.GONE);
          this.statusText.setVisibility(View.GONE);
    	}
 
    	/**
    	 * Passing true hides the status text; passing false shows it with the state_uninstalled
    	 * string.
    	 */
    	public void setStatusVisible(boolean visible)
    	{
    	    if (visible)
    	    {
    	    	this.statusText.setVisibility(View.GONE);
    	    }
    	    else
    	    {
    	    	this.statusText.setVisibility(View.VISIBLE);
    	    	this.statusText.setText(R.string.state_uninstalled);
    	    }
    	}
    	
    }
    
    /**
     * Loads members and messages off the UI thread and fills chattList on it. The search path
     * loads around the current hit and collects hit ids; the normal path loads the latest
     * messages. Read-enter is sent and chatLoaded set only when the room has a topic.
     */
    class LoadChattTask extends AsyncTask<Void, Void, ArrayList<ChatMessage>> implements MarkerListener
    {
        private ArrayList<UserInfo> members = new ArrayList<UserInfo>();

        final ChattActivity activity = ChattActivity.this;
        private LoadChattTask() {}

    	/**
    	 * Returns null for a room without a topic or on any exception. The member list is filled
    	 * in both cases, so onPostExecute still builds the drawer.
    	 */
    	@Override
    	protected ArrayList<ChatMessage> doInBackground(Void... args)
    	{
    	  try
    	  {
    	    ArrayList<ChatMessage> chatts = null;
    	    GroupSummary group = chattRoom.getGroup();
    	    // Group rooms take members from the stored group; other rooms take the room's own
    	    // members.
    	    if (group != null)
    	    	members.addAll(contentStore.getGroupMembers(group.groupId));
    	    else
    	    	members.addAll(chattRoom.getMembers());
    	    if (!TextUtils.isEmpty(chattRoom.topic))
    	    {
    	    	totalRecordCount = contentStore.countChatMessages(chattRoom.topic);
    	    	// Search mode comes from the search bar visibility set in onCreate before this
    	    	// task started.
    	    	if ((ChattActivity.this.isSearchMode()) && (!TextUtils.isEmpty(ChattActivity.this.searchWord)))
    	    	{
    	    		searchIds.addAll(contentStore.searchChatMessageIds(chattRoom.topic, searchWord));
    	    		chatts = contentStore.loadChattSearch(chattRoom.topic, searchCurrentId, 1, totalRecordCount);
      	            // The messages are sorted with a ChatTextMessage instance used as the
      	            // comparator.
      	            Collections.sort(chatts, new ChatTextMessage());
    	        }
    	    	else
    	    	{
    	    		chatts = contentStore.getChatMessages(chattRoom.topic, new ChatScrollCallback(this));
    	            if (AppLog.debugEnabled)
    	            	AppLog.debug("ChattActivity", (new StringBuilder()).append("LoadChattTask - mTotalRecordCount=").append(totalRecordCount).append(", chatts.size=").append(chatts.size()).toString());
    	        }
    	    	chatService.sendReadEnter(chattRoom.topic,
    	    			contentStore.findEarliestUnreadTime(chattRoom.topic, userId));
    	    	// Set only after read-enter was sent, so onPause and onResume pair their
    	    	// read-leave and read-enter with a loaded room.
    	    	chatLoaded = true;
    	        // A failing draft lookup is logged without discarding the loaded messages.
    	        try {
                	draft = contentStore.findDraftByKey(chattRoom.topic);
    	        } catch (Exception e) {
    	        	AppLog.error("ChattActivity", "LoadChattTask - Fail Load Draft Exception=" + e.getMessage(), e);
    	        }
    	    }
    	    return chatts;
    	      
    	  }
    	  catch (Exception e)
    	  {
    		AppLog.error("ChattActivity", (new StringBuilder()).append("LoadChattTask - Exception=").append(e.getMessage()).toString(), e);
    	  }
    	  return null;
    	}
    	  
    	  /**
    	   * Builds the drawer adapter on every run and, when messages arrived, replaces chattList
    	   * with them. It then scrolls to the search hit, to pendingSearchId, or to the last
    	   * message, and enables loading older messages from the top.
    	   */
    	  @Override
    	  protected void onPostExecute(ArrayList<ChatMessage> result)
    	  {
    		memberAdapter = drawerList.createListAdapter(ChattActivity.this, members);
    	    drawerList.setAdapter(memberAdapter);
    	    if (result != null)
    	    {
    	    	if (AppLog.debugEnabled)
    	          AppLog.debug("ChattActivity", (new StringBuilder()).append("LoadChattTask.onPostExecute - result.size=").append(result.size()).toString());
    	        
    	    	chattList.clear();
    	        chattList.addAll(result);
    	        chattAdapter.notifyDataSetChanged();
    	        if (isSearchMode())
    	        {
    	        	int pos = indexOfMessage(searchCurrentId);
    	          if (pos != TTTalkActivity.pendingRequestCode)
    	          {
    	        	  listView.setSelectionFromTop(pos, scrollOffset + listView.getPaddingTop());
    	          }
    	          else
    	          {
    	        	  int index = chattList.size() - 1;
    	            // index > 0 means a single-message list gets no explicit selection; stacking
    	            // from the bottom already shows it.
    	            if (index > 0) {
    	            	listView.setSelection(index);
    	            }
    	          }
    	        
    	          prevButton.setEnabled(hasPreviousSearchResult());
    	          nextButton.setEnabled(hasNextSearchResult());
    	        }
    	        else
    	        {
    	        	int pos = pendingSearchId != TTTalkActivity.pendingRequestId
    	              ? indexOfMessage(pendingSearchId) : TTTalkActivity.pendingRequestCode;
    	          if (pos != TTTalkActivity.pendingRequestCode) {
    	        	  listView.setSelectionFromTop(pos, scrollOffset + listView.getPaddingTop());
    	          } else {
    	        	  int index = chattList.size() - 1;
    	            if (index > 0) {
    	            	listView.setSelection(index);
    	            }
    	          }
    	        }
    	        listView.setMoreLoadEnable(true);
    	        listView.post(new LoadChattTextRunnable(this));
    	      }
    	      loadTask = null;
    	      // When the feature flag is on and the room has a topic but nothing is stored, the
    	      // first page is requested from the server (request 11, page 1, 50 entries).
    	      if ((AppConfig.FeatureFlags.isOptionRestChatList()) && (chattRoom != null) && (!TextUtils.isEmpty(chattRoom.topic)) && (chattList.size() == 0)) {
    	        ServerApi.requestChatSave(ChattActivity.this, 11, ChatRoom.parseTopic(ChattActivity.this.chattRoom.topic), 0L, 1, 50, ChattActivity.this.requestCallback);
    	      }
    	    }

    	  public void start()
    	  {
    	    TaskExecutor.executeTask(this, new Void[0]);
    	  }
    	}
    
    /**
     * Turns picked uris into stored messages in state 3, which shows the sending indicator, and
     * hands them to the uploader. Each uri yields at most one message: missing video or attachment
     * files are skipped, non-mp4 videos trigger an error on the UI thread. An exception ends the
     * loop but keeps the messages already built.
     */
    class UploadFileTask extends AsyncTask<Void, Void, ArrayList<ChatMessage>>
    {
    	final ChattActivity activity = ChattActivity.this;
    	private final int uploadType;
    	private final Uri[] uris;
    	private final String caption;

        public UploadFileTask(int uploadType, Uri[] uris, String caption)
    	{
    		this.uploadType = uploadType;
    		this.uris = uris;
    		this.caption = caption;
    	}
    	
    	@Override
    	protected ArrayList<ChatMessage> doInBackground(Void... params)
    	{
    		ArrayList<ChatMessage> chatts = new ArrayList<ChatMessage>();
    		try
    		{
    			for (Uri attachUri : uris)
          	    {
    				FileLoader.FileImage fileImage = null;
    				switch (this.uploadType)
    				{
    				default:
                        break;
                    case 2:
                    {
                    	// Images are copied into the chat cache and their cached path and size are
                    	// stored, so the original uri is no longer needed.
                    	fileImage = FileLoader.saveChattPhotoToChatCache(attachUri);
                    	if ((AppLog.debugEnabled) || (AppLog.infoEnabled))
                          AppLog.debug("ChattActivity", (new StringBuilder()).append("UploadFileTask.doInBackground - uri=").append(attachUri.toString()).append(", location=").append(fileImage.path).toString());
                        String messageKey = TaskExecutor.createMessageKey(clientId);
                        long createdTime = TaskExecutor.getMessageTime(messageKey);
                        ChatImageMessage chatImage = new ChatImageMessage();
                        chatImage.topic = chattRoom.topic;
                        chatImage.contentType = 2;
                        chatImage.msgType = 1;
                        chatImage.messageId = messageKey;
                        chatImage.senderId = userId;
                        chatImage.msgTime = createdTime;
                        chatImage.msgState = 3;
                        chatImage.localCachePath = fileImage.path;
                        chatImage.fileName = fileImage.name;
                        chatImage.width = fileImage.width;
                        chatImage.height = fileImage.height;
                        chatImage.insert(ChattActivity.this);
                        chatts.add(chatImage);
    	                break;
                    }
    				case 3:
    					File videoFile = FileLoader.getFileFromUri(attachUri);
                      if (!videoFile.exists())
                      {
                        if ((AppLog.debugEnabled) || (AppLog.infoEnabled))
                          AppLog.debug("ChattActivity", (new StringBuilder()).append("UploadFileTask.doInBackground - videoFile not exist, uri=").append(attachUri.toString()).toString());
                      }
                      else
                      {
                    	fileImage = FileLoader.saveVideoThumbToChatCache(attachUri);
                    	// getFileExtensionFromUrl returns the extension, not a MIME type. A path
                    	// ending in "clip.MP4" gives "MP4", which passes the case-insensitive
                    	// check.
                    	String mimeType = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(videoFile).toString());
                        if ((fileImage != null) && (!TextUtils.isEmpty(mimeType)) && mimeType.equalsIgnoreCase("mp4"))
                        {
                        	if ((AppLog.debugEnabled) || (AppLog.infoEnabled))
                        		AppLog.debug("ChattActivity", (new StringBuilder()).append("UploadFileTask.doInBackground - uri=").append(attachUri.toString()).append(", location=").append(fileImage.path).toString());
                            String messageKey = TaskExecutor.createMessageKey(clientId);
                            long createdTime = TaskExecutor.getMessageTime(messageKey);
                            ChatVideoMessage chatVideo = new ChatVideoMessage();
                            chatVideo.topic = chattRoom.topic;
                            chatVideo.contentType = 3;
                            chatVideo.msgType = 1;
                            chatVideo.messageId = messageKey;
                            chatVideo.senderId = userId;
                            chatVideo.msgTime = createdTime;
                            chatVideo.msgState = 3;
                            chatVideo.localVideoPath = videoFile.getAbsolutePath();
                            chatVideo.localThumbPath = fileImage.path;
                            chatVideo.fileName = videoFile.getName();
                            chatVideo.fileSize = videoFile.length();
                            chatVideo.width = fileImage.width;
                            chatVideo.height = fileImage.height;
                            chatVideo.insert(ChattActivity.this);
                            chatts.add(chatVideo);
                        } 
                        else
                        {
                        	ChattActivity.this.runOnUiThread(new ChattErrorRunnable(this));
                        }
                      }
                    	break;
                    case 4:
                    	 File attachFile = FileLoader.getFileFromUri(attachUri);
                         if (!attachFile.exists())
                         {
                           if ((AppLog.debugEnabled) || (AppLog.infoEnabled))
                             AppLog.debug("ChattActivity", (new StringBuilder()).append("UploadFileTask.doInBackground - attachFile not exist, uri=").append(attachUri.toString()).toString());
                         } 
                         else
                         {
                             String messageKey = TaskExecutor.createMessageKey(clientId);
                             long createdTime = TaskExecutor.getMessageTime(messageKey);
                             ChatFileMessage chatFile = new ChatFileMessage();
                             chatFile.topic = chattRoom.topic;
                             chatFile.contentType = 4;
                             chatFile.msgType = 1;
                             chatFile.messageId = messageKey;
                             chatFile.senderId = userId;
                             chatFile.msgTime = createdTime;
                             chatFile.msgState = 3;
                             chatFile.localPath = attachFile.getAbsolutePath();
                             chatFile.fileName = attachFile.getName();
                             chatFile.fileSize = attachFile.length();
                             // caption is null except for long text sent through
                             // uploadFileWithText.
                             chatFile.previewText = caption;
                             chatFile.insert(ChattActivity.this);
                             chatts.add(chatFile);
                         }
                    	break;
    				}
          	    }
          } 
          catch (Exception e)
          {
        	  AppLog.error("ChattActivity", (new StringBuilder()).append("UploadFileTask.doInBackground - Exception=").append(e.getMessage()).toString(), e);
          }
          return chatts;
    	}
    	
    	/**
    	 * Adds the new messages, refreshes and scrolls, then passes them to the uploader with the
    	 * current readers and the encoded room title. An empty result shows the missing-file
    	 * dialog.
    	 */
    	@Override
    	protected void onPostExecute(ArrayList<ChatMessage> chatts)
        {
    	  if (!chatts.isEmpty())
    	  {
    	    AppLog.debug("ChattActivity", "launchUploadFile - upload");
    	    for (ChatMessage chatt : chatts) {
    	    	chattList.add(chatt);
    	    }
    	    refreshChatList();
    	    listView.postDelayed(new ScrollToBottomTask(this), 200L);
            fileUploader.launchUpload(ChattActivity.this,	
            		chattRoom.type,
            		TaskExecutor.encodeRoomTitle(ChattActivity.this, chattRoom.getDisplayName(ChattActivity.this)),
            		chatts.toArray(new ChatMessage[0]),
            		readerMap.keySet());
    	  }
    	  else
    	  {
    	    MessageDialog.show(ChattActivity.this, 4278190080L,
    	    		R.string.error_attached_file_not_exist, null).show();
    	  }
    	}
    }
    
    /**
     * Loads the next page of search context for a room with more than 200 stored messages, and
     * merges it into chattList in sorted order.
     */
    class LoadSearchTask
      extends AsyncTaskWrapper<String, Void, ArrayList<ChatMessage>>
    {
      final ChattActivity chatActivity = ChattActivity.this;

      public LoadSearchTask(AsyncTaskWrapper.TaskRegistry registry)
      {
        super(registry);
      }
      
      /**
       * The result is used only if the screen is still in search mode with a word. Afterwards the
       * list re-centers on the current hit if it is loaded.
       */
      @Override
      protected void onResult(ArrayList<ChatMessage> paramArrayListOfChatMessage)
      {
        if ((paramArrayListOfChatMessage != null) && (isSearchMode()) && (!TextUtils.isEmpty(searchWord)))
        {
          chattList.addAll(paramArrayListOfChatMessage);
          Collections.sort(chattList, new ChatTextMessage());
          
          int i = indexOfMessage(searchCurrentId);
          if (AppLog.debugEnabled) {
            AppLog.debug("ChattActivity", "LoadSearchTask.onSuccess -  mSearchCurrentId=" + searchCurrentId + ", selection=" + i);
          }
          chattAdapter.notifyDataSetChanged();
          if (i != TTTalkActivity.pendingRequestCode) {
            listView.post(new ScrollToPositionRunnable2(this, i));
          }
        }
      }
      
      /**
       * Returns null without a current hit. Example: 650 stored messages with 400 listed gives 400
       * / 200 = 2, so page 3 is requested.
       */
      @Override
      protected ArrayList<ChatMessage> doInBackground(String... paramVarArgs)
      {
        if (searchCurrentId == TTTalkActivity.pendingRequestId) {
          return null;
        }
        String str = paramVarArgs != null ? paramVarArgs[0] : null;
        // load the next page of 200 chats while searching a long room
        if ((isSearchMode()) && (!TextUtils.isEmpty(str)) && (totalRecordCount > 200) && 
            (totalRecordCount > chattList.size())) {
          int i = chattList.size() / 200;
          return contentStore.loadChattSearch(chattRoom.topic, searchCurrentId, i + 1, totalRecordCount);
        }
        return null;
      }
    }
    
    /**
     * One list row that holds both a left (others) and a right (own) bubble; the bind methods
     * switch the text, image and file parts of one side. Click listeners are attached once in the
     * constructor, and both upload rings run from 0 to 100.
     */
    static class ChatViewHolder extends RecyclerView.ViewHolder
    {
      public ChatMessage chatt;
      ChatViewHolder.ChatItemListener itemListener = null;
      public View timeLineLayout;
      public TextView timeLineText;
      public View unreadLineLayout;
      public TextView userStateText;
      public View leftLayout;
      public CircleImageView leftUserPhoto;
      public TextView leftUserName;
      public View leftImageLayout;
      public View leftFileLayout;
      public TextView leftMessageText;
      public ImageView leftPhotoImage;
      public ImageView leftVideoPlayIcon;
      public View leftFileIcon;
      public TextView leftFileName;
      public TextView leftFileSize;
      public TextView leftFilePreviewText;
      public View leftFilePreviewLine;
      public View leftFileInd;
      public TextView leftReadCountText;
      public TextView leftTimestampText;
      public View rightLayout;
      public View rightImageLayout;
      public View rightFileLayout;
      public TextView rightMessageText;
      public ImageView rightPhotoImage;
      public ImageView rightVideoPlayIcon;
      public View rightFileIcon;
      public TextView rightFileName;
      public TextView rightFileSize;
      public TextView rightFilePreviewText;
      public View rightFilePreviewLine;
      public View rightFileInd;
      public TextView rightReadCountText;
      public TextView rightTimestampText;
      public DonutProgress imageUploadProgress;
      public DonutProgress fileUploadProgress;
      public ImageView sendingState;
      public Button failSendButton;
      
      /**
       * Sending state and fail button start invisible and both rings start empty and invisible
       * until updateSendStatus or upload progress shows them.
       */
      public ChatViewHolder(View itemView)
      {
        super(itemView);
        this.timeLineLayout = ViewUtils.findView(itemView, R.id.time_line_layout);
        this.timeLineText = ((TextView)ViewUtils.findView(itemView, R.id.time_line_text));
        this.unreadLineLayout = ViewUtils.findView(itemView, R.id.unread_line_layout);
        this.userStateText = ((TextView)ViewUtils.findView(itemView, R.id.user_state_text));
        this.leftLayout = ViewUtils.findView(itemView, R.id.l_layout_content);
        this.leftUserPhoto = ((CircleImageView)ViewUtils.findView(this.leftLayout, R.id.user_photo_image));
        this.leftUserName = ((TextView)ViewUtils.findView(this.leftLayout, R.id.user_name_text));
        this.leftImageLayout = ViewUtils.findView(this.leftLayout, R.id.l_image_layout);
        this.leftFileLayout = ViewUtils.findView(this.leftLayout, R.id.l_file_layout);
        this.leftMessageText = ((TextView)ViewUtils.findView(this.leftLayout, R.id.l_message_text));
        this.leftPhotoImage = ((ImageView)ViewUtils.findView(this.leftLayout, R.id.l_chatt_photo_image));
        this.leftVideoPlayIcon = ((ImageView)ViewUtils.findView(this.leftLayout, R.id.l_video_play_icon));
        this.leftFileIcon = ViewUtils.findView(this.leftLayout, R.id.l_file_icon);
        this.leftFileName = ((TextView)ViewUtils.findView(this.leftLayout, R.id.l_file_name_text));
        this.leftFileSize = ((TextView)ViewUtils.findView(this.leftLayout, R.id.l_file_size_text));
        this.leftFilePreviewText = ((TextView)ViewUtils.findView(this.leftLayout, R.id.l_file_preview_text));
        this.leftFilePreviewLine = ViewUtils.findView(this.leftLayout, R.id.l_file_preview_line);
        this.leftFileInd = ViewUtils.findView(this.leftLayout, R.id.l_file_ind);
        this.leftReadCountText = ((TextView)ViewUtils.findView(this.leftLayout, R.id.l_read_count_text));
        this.leftTimestampText = ((TextView)ViewUtils.findView(this.leftLayout, R.id.l_timestamp_text));
        this.rightLayout = ViewUtils.findView(itemView, R.id.r_layout_content);
        this.rightImageLayout = ViewUtils.findView(this.rightLayout, R.id.r_image_layout);
        this.rightFileLayout = ViewUtils.findView(this.rightLayout, R.id.r_file_layout);
        this.rightMessageText = ((TextView)ViewUtils.findView(this.rightLayout, R.id.r_message_text));
        this.rightPhotoImage = ((ImageView)ViewUtils.findView(this.rightLayout, R.id.r_chatt_photo_image));
        this.rightVideoPlayIcon = ((ImageView)ViewUtils.findView(this.rightLayout, R.id.r_video_play_icon));
        this.rightFileIcon = ViewUtils.findView(this.rightLayout, R.id.r_file_icon);
        this.rightFileName = ((TextView)ViewUtils.findView(this.rightLayout, R.id.r_file_name_text));
        this.rightFileSize = ((TextView)ViewUtils.findView(this.rightLayout, R.id.r_file_size_text));
        this.rightFilePreviewText = ((TextView)ViewUtils.findView(this.rightLayout, R.id.r_file_preview_text));
        this.rightFilePreviewLine = ViewUtils.findView(this.rightLayout, R.id.r_file_preview_line);
        this.rightFileInd = ViewUtils.findView(this.rightLayout, R.id.r_file_ind);
        this.rightReadCountText = ((TextView)ViewUtils.findView(this.rightLayout, R.id.r_read_count_text));
        this.rightTimestampText = ((TextView)ViewUtils.findView(this.rightLayout, R.id.r_timestamp_text));
        this.imageUploadProgress = ((DonutProgress)ViewUtils.findView(this.rightLayout, R.id.image_upload_progress));
        this.fileUploadProgress = ((DonutProgress)ViewUtils.findView(this.rightLayout, R.id.file_upload_progress));
        this.sendingState = ((ImageView)ViewUtils.findView(this.rightLayout, R.id.chatt_sending_state));
        this.failSendButton = ((Button)ViewUtils.findView(this.rightLayout, R.id.chatt_btn_fail_send));
        this.sendingState.setVisibility(View.INVISIBLE);
        this.failSendButton.setVisibility(View.INVISIBLE);
        this.imageUploadProgress.setMax(100);
        this.imageUploadProgress.setProgress(0);
        this.imageUploadProgress.setText("");
        this.fileUploadProgress.setMax(100);
        this.fileUploadProgress.setProgress(0);
        this.fileUploadProgress.setText("");
        this.imageUploadProgress.setVisibility(View.INVISIBLE);
        this.fileUploadProgress.setVisibility(View.INVISIBLE);
        this.leftUserPhoto.setOnClickListener(new UserPhotoClickListener(this));
        this.leftUserName.setOnClickListener(new UserNameClickListener(this));
        this.leftMessageText.setOnLongClickListener(new LeftMessageLongClickListener(this));
        this.leftPhotoImage.setOnClickListener(new LeftPhotoClickListener(this));
        this.leftPhotoImage.setOnLongClickListener(new LeftPhotoLongClickListener(this));
        this.leftFileLayout.setOnClickListener(new LeftFileClickListener(this));
        this.leftFileLayout.setOnLongClickListener(new LeftFileLongClickListener(this));
        this.rightMessageText.setOnLongClickListener(new RightMessageLongClickListener(this));
        this.rightPhotoImage.setOnClickListener(new RightPhotoClickListener(this));
        this.rightPhotoImage.setOnLongClickListener(new RightPhotoLongClickListener(this));
        this.rightFileLayout.setOnClickListener(new RightFileClickListener(this));
        this.rightFileLayout.setOnLongClickListener(new RightFileLongClickListener(this));
      }
      
      /**
       * The right image layout being visible is what selects the image ring over the file ring for
       * progress.
       */
      private boolean isRightImageVisible()
      {
        return this.rightImageLayout.getVisibility() == View.VISIBLE;
      }
      
      /**
       * GONE rather than INVISIBLE, so a hidden unread line takes no space in the row.
       */
      public void setUnreadLineVisible(boolean paramBoolean)
      {
        if (paramBoolean) {
          this.unreadLineLayout.setVisibility(View.VISIBLE);
        } else {
          this.unreadLineLayout.setVisibility(View.GONE);
        }
      }
      
      public void setUserState(ChatTextMessage chatTextMessage)
      {
        this.userStateText.setText(chatTextMessage.text);
      }
      
      /**
       * Applies to the image ring when the right image layout is visible, otherwise to the file
       * ring.
       */
      public void setUploadProgressVisibility(int visibility)
      {
        if (isRightImageVisible()) {
          this.imageUploadProgress.setVisibility(visibility);
        } else {
          this.fileUploadProgress.setVisibility(visibility);
        }
      }
      
      /**
       * chatt must be a ChatUploadMessage. The level is stored on the message, so a rebound row
       * can redraw it through refreshUploadProgress.
       */
      public void updateUploadProgress(int progress)
      {
        ChatUploadMessage localChatUploadMessage = (ChatUploadMessage)this.chatt;
        localChatUploadMessage.setLevel(progress);
        showUploadProgress(localChatUploadMessage, progress);
      }
      
      // fits a picture of width x height into a bubble sized relative to the screen
      private int[] computeImageSize(int width, int height)
      {
        // Landscape pictures get 60% of the shorter screen side as bubble width and portrait 42%;
        // height is capped at width plus 80 dp. Example on a 1080 px wide screen where 80 dp is
        // 240 px and the default width is larger: 1000x3000 gives width 453 and cap 693. The
        // scaled height 1359 exceeds the cap, so the result is [231, 693]. A 2000x1000 picture
        // gives [648, 324].
        float f1;
        if (width >= height) {
          f1 = 0.6F;
        } else {
          f1 = 0.42F;
        }
        Point localPoint = DisplayUtils.screenSize;
        int i = (int)(Math.min(localPoint.x, localPoint.y) * f1);
        int j = DisplayUtils.dpToPx(80.0F) + i;
        if (i > AppConfig.getDefaultWidth()) {
          i = AppConfig.getDefaultWidth();
        }
        if (j > AppConfig.getDefaultWidth()) {
          j = AppConfig.getDefaultWidth();
        }
        float f2 = (float)width / i;
        int k = (int)(width / f2);
        int m = (int)(height / f2);
        // A side that scales to 0 falls back to 80 dp.
        if (k == 0) {
          k = DisplayUtils.dpToPx(80.0F);
        }
        if (m == 0) {
          m = DisplayUtils.dpToPx(80.0F);
        }
        if (m > j) {
          k = (int)(k / ((float)m / j));
        } else if (m < DisplayUtils.dpToPx(100.0F)) {
          j = DisplayUtils.dpToPx(100.0F);
          float f4 = width / ((float)height / j);
          if (f4 < i) {
            k = (int)f4;
          }
        } else {
          j = m;
        }
        return new int[] { k, j };
      }
      
      public void setItemListener(ChatViewHolder.ChatItemListener paramb)
      {
        this.itemListener = paramb;
      }
      
      /**
       * Matches by messageId only; a bound message without an id never matches.
       */
      public boolean matchesMessage(ChatMessage message)
      {
        if ((this.chatt != null) && (this.chatt.messageId != null) && (this.chatt.messageId.equals(message.messageId))) {
          return true;
        }
        return false;
      }
      
      /**
       * When shown, the header text is the message time formatted by TaskExecutor.formatTimeLine.
       */
      public void bindTimeLine(boolean paramBoolean, long paramLong)
      {
        if (paramBoolean)
        {
          this.timeLineLayout.setVisibility(View.VISIBLE);
          this.timeLineText.setText(TaskExecutor.formatTimeLine(itemView.getContext(), paramLong));
        }
        else
        {
          this.timeLineLayout.setVisibility(View.GONE);
        }
      }
      
      /**
       * Hides the image and file parts so a recycled row that showed media shows only text.
       */
      public void bindTextLeft(ChatTextMessage chatTextMessage)
      {
        this.leftImageLayout.setVisibility(View.GONE);
        this.leftFileLayout.setVisibility(View.GONE);
        this.leftMessageText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(chatTextMessage.text)) {
          this.leftMessageText.setText(chatTextMessage.text);
        } else {
          this.leftMessageText.setText("");
        }
      }
      
      /**
       * Stores the highlighted text in charText as well as showing it.
       */
      public void bindTextLeftWithKeyword(ChatTextMessage chatTextMessage, String paramString)
      {
        this.leftImageLayout.setVisibility(View.GONE);
        this.leftFileLayout.setVisibility(View.GONE);
        this.leftMessageText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(chatTextMessage.text))
        {
          chatTextMessage.charText = TaskExecutor.highlightText(paramString, chatTextMessage.text);
          this.leftMessageText.setText(chatTextMessage.charText);
        }
        else
        {
          this.leftMessageText.setText("");
        }
      }
      
      public void bindTextRight(ChatTextMessage chatTextMessage)
      {
        this.rightImageLayout.setVisibility(View.GONE);
        this.rightFileLayout.setVisibility(View.GONE);
        this.rightMessageText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(chatTextMessage.text)) {
          this.rightMessageText.setText(chatTextMessage.text);
        } else {
          this.rightMessageText.setText("");
        }
      }
      
      public void bindTextRightWithKeyword(ChatTextMessage chatTextMessage, String paramString)
      {
        this.rightImageLayout.setVisibility(View.GONE);
        this.rightFileLayout.setVisibility(View.GONE);
        this.rightMessageText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(chatTextMessage.text))
        {
          chatTextMessage.charText = TaskExecutor.highlightText(paramString, chatTextMessage.text);
          this.rightMessageText.setText(chatTextMessage.charText);
        }
        else
        {
          this.rightMessageText.setText("");
        }
      }
      
      /**
       * Sizes the photo view with computeImageSize before loading, so the row has its final height
       * before the image arrives. The play icon is hidden for stills.
       */
      public void bindImageLeft(RequestManager paramRequestManager, ChatImageMessage chatImageMessage)
      {
        this.leftMessageText.setVisibility(View.GONE);
        this.leftFileLayout.setVisibility(View.GONE);
        this.leftImageLayout.setVisibility(View.VISIBLE);
        this.leftVideoPlayIcon.setVisibility(View.INVISIBLE);
        
        int[] imageSize = computeImageSize(chatImageMessage.width, chatImageMessage.height);
        ViewGroup.LayoutParams localLayoutParams =
        		this.leftPhotoImage.getLayoutParams();
        localLayoutParams.width = imageSize[0];
        localLayoutParams.height = imageSize[1];
        this.leftPhotoImage.setLayoutParams(localLayoutParams);
        ImageLoader.loadImage(paramRequestManager, chatImageMessage.getUrl(), 
        		this.leftPhotoImage);
      }
      
      public void bindImageRight(RequestManager paramRequestManager, ChatImageMessage chatImageMessage)
      {
        this.rightMessageText.setVisibility(View.GONE);
        this.rightFileLayout.setVisibility(View.GONE);
        this.rightImageLayout.setVisibility(View.VISIBLE);
        this.rightVideoPlayIcon.setVisibility(View.INVISIBLE);
        
        int[] arrayOfInt = computeImageSize(chatImageMessage.width, chatImageMessage.height);
        ViewGroup.LayoutParams localLayoutParams = this.rightPhotoImage.getLayoutParams();
        localLayoutParams.width = arrayOfInt[0];
        localLayoutParams.height = arrayOfInt[1];
        this.rightPhotoImage.setLayoutParams(localLayoutParams);
        ImageLoader.loadImage(paramRequestManager, chatImageMessage.getUrl(), this.rightPhotoImage);
      }
      
      /**
       * Same as bindImageLeft but loads the video thumbnail and shows the play icon.
       */
      public void bindVideoLeft(RequestManager paramRequestManager, ChatVideoMessage chatVideoMessage)
      {
        this.leftMessageText.setVisibility(View.GONE);
        this.leftFileLayout.setVisibility(View.GONE);
        this.leftImageLayout.setVisibility(View.VISIBLE);
        this.leftVideoPlayIcon.setVisibility(View.VISIBLE);
        
        int[] arrayOfInt = computeImageSize(chatVideoMessage.width, chatVideoMessage.height);
        ViewGroup.LayoutParams localLayoutParams = this.leftPhotoImage.getLayoutParams();
        localLayoutParams.width = arrayOfInt[0];
        localLayoutParams.height = arrayOfInt[1];
        this.leftPhotoImage.setLayoutParams(localLayoutParams);
        ImageLoader.loadImage(paramRequestManager, chatVideoMessage.getThumbUri(), this.leftPhotoImage);
      }
      
      public void bindVideoRight(RequestManager paramRequestManager, ChatVideoMessage chatVideoMessage)
      {
        this.rightMessageText.setVisibility(View.GONE);
        this.rightFileLayout.setVisibility(View.GONE);
        this.rightImageLayout.setVisibility(View.VISIBLE);
        this.rightVideoPlayIcon.setVisibility(View.VISIBLE);
        
        int[] arrayOfInt = computeImageSize(chatVideoMessage.width, chatVideoMessage.height);
        ViewGroup.LayoutParams localLayoutParams = this.rightPhotoImage.getLayoutParams();
        localLayoutParams.width = arrayOfInt[0];
        localLayoutParams.height = arrayOfInt[1];
        this.rightPhotoImage.setLayoutParams(localLayoutParams);
        ImageLoader.loadImage(paramRequestManager, chatVideoMessage.getThumbUri(), this.rightPhotoImage);
      }
      
      /**
       * Without preview text the file name and size show, with a file icon when a local copy
       * exists or a download icon and 12 dp right padding when not. With preview text the label
       * becomes "view all" and the size is hidden. The preview text is set in every case.
       */
      public void bindFileLeft(ChatFileMessage chatFileMessage)
      {
        this.leftMessageText.setVisibility(View.GONE);
        this.leftImageLayout.setVisibility(View.GONE);
        this.leftFileLayout.setVisibility(View.VISIBLE);
        if (!chatFileMessage.hasPreviewText())
        {
          this.leftFilePreviewText.setVisibility(View.GONE);
          this.leftFilePreviewLine.setVisibility(View.GONE);
          this.leftFileSize.setVisibility(View.VISIBLE);
          this.leftFileName.setText(chatFileMessage.fileName);
          this.leftFileSize.setText(FileLoader.formatFileSize(chatFileMessage.fileSize));
          if (chatFileMessage.hasLocalFile())
          {
            this.leftFileSize.setPadding(0, 0, 0, 0);
            this.leftFileName.setPadding(0, 0, 0, 0);
            this.leftFileIcon.setBackgroundResource(R.drawable.attach_ic_file);
            this.leftFileInd.setVisibility(View.VISIBLE);
          }
          else
          {
            this.leftFileName.setPadding(0, 0, DisplayUtils.dpToPx(12.0F), 0);
            this.leftFileSize.setPadding(0, 0, DisplayUtils.dpToPx(12.0F), 0);
            this.leftFileIcon.setBackgroundResource(R.drawable.attach_ic_download);
            this.leftFileInd.setVisibility(View.GONE);
          }
        }
        else
        {
          this.leftFilePreviewText.setVisibility(View.VISIBLE);
          this.leftFilePreviewLine.setVisibility(View.VISIBLE);
          this.leftFileSize.setVisibility(View.GONE);
          this.leftFileName.setText(R.string.chatt_preview_view_all);
          this.leftFileSize.setPadding(0, 0, 0, 0);
          this.leftFileName.setPadding(0, 0, 0, 0);
          this.leftFileIcon.setBackgroundResource(R.drawable.attach_ic_file);
          this.leftFileInd.setVisibility(View.VISIBLE);
        }
        this.leftFilePreviewText.setText(chatFileMessage.previewText);
      }
      
      public void bindFileRight(ChatFileMessage chatFileMessage)
      {
        this.rightMessageText.setVisibility(View.GONE);
        this.rightImageLayout.setVisibility(View.GONE);
        this.rightFileLayout.setVisibility(View.VISIBLE);
        if (!chatFileMessage.hasPreviewText())
        {
          this.rightFilePreviewText.setVisibility(View.GONE);
          this.rightFilePreviewLine.setVisibility(View.GONE);
          this.rightFileSize.setVisibility(View.VISIBLE);
          this.rightFileName.setText(chatFileMessage.fileName);
          this.rightFileSize.setText(FileLoader.formatFileSize(chatFileMessage.fileSize));
          if (chatFileMessage.hasLocalFile())
          {
            this.rightFileSize.setPadding(0, 0, 0, 0);
            this.rightFileName.setPadding(0, 0, 0, 0);
            this.rightFileIcon.setBackgroundResource(R.drawable.attach_ic_file);
            this.rightFileInd.setVisibility(View.VISIBLE);
          }
          else
          {
            this.rightFileName.setPadding(0, 0, DisplayUtils.dpToPx(12.0F), 0);
            this.rightFileSize.setPadding(0, 0, DisplayUtils.dpToPx(12.0F), 0);
            this.rightFileIcon.setBackgroundResource(R.drawable.attach_ic_download);
            this.rightFileInd.setVisibility(View.GONE);
          }
        }
        else
        {
          this.rightFilePreviewText.setVisibility(View.VISIBLE);
          this.rightFilePreviewLine.setVisibility(View.VISIBLE);
          this.rightFileSize.setVisibility(View.GONE);
          this.rightFileName.setText(R.string.chatt_preview_view_all);
          this.rightFileSize.setPadding(0, 0, 0, 0);
          this.rightFileName.setPadding(0, 0, 0, 0);
          this.rightFileIcon.setBackgroundResource(R.drawable.attach_ic_file);
          this.rightFileInd.setVisibility(View.VISIBLE);
        }
        this.rightFilePreviewText.setText(chatFileMessage.previewText);
      }
      
      /**
       * Non-upload messages are only logged. In state 3 the ring for the visible layout shows the
       * message's stored level; in any other state that ring is removed.
       */
      private void showUploadProgress(ChatUploadMessage chatUploadMessage, int progress)
      {
        if (!chatUploadMessage.isRichContent())
        {
          AppLog.warn("ChattActivity", "showUploadProgress - chatt is not ChattUpload");
          return;
        }
        if (chatUploadMessage.msgState == 3)
        {
          if (isRightImageVisible())
          {
            if (this.imageUploadProgress.getVisibility() != View.VISIBLE) {
              this.imageUploadProgress.setVisibility(View.VISIBLE);
            }
            this.imageUploadProgress.setProgress(chatUploadMessage.getLevel());
          }
          else
          {
            if (this.fileUploadProgress.getVisibility() != View.VISIBLE) {
              this.fileUploadProgress.setVisibility(View.VISIBLE);
            }
            this.fileUploadProgress.setProgress(chatUploadMessage.getLevel());
          }
        }
        else if (isRightImageVisible()) {
          this.imageUploadProgress.setVisibility(View.GONE);
        } else {
          this.fileUploadProgress.setVisibility(View.GONE);
        }
      }
      
      /**
       * States 0, 3 and 4 show the sending indicator, 1 shows neither, 2 and 5 show the fail
       * button. Any other state leaves both views as they were.
       */
      public void updateSendStatus(ChatMessage paramChatMessage)
      {
        switch (paramChatMessage.msgState)
        {
        default:
          break;
        case 0:
        case 3:
        case 4:
          this.failSendButton.setVisibility(View.INVISIBLE);
          this.sendingState.setVisibility(View.VISIBLE);
          return;
        case 1:
          this.failSendButton.setVisibility(View.INVISIBLE);
          this.sendingState.setVisibility(View.INVISIBLE);
          return;
        case 2:
          this.failSendButton.setVisibility(View.VISIBLE);
          this.sendingState.setVisibility(View.INVISIBLE);
          return;
        case 5:
          this.failSendButton.setVisibility(View.VISIBLE);
          this.sendingState.setVisibility(View.INVISIBLE);
          return;
        }
      }
      
      /**
       * Redraws progress from the level stored on the message, for rows rebound during an upload.
       */
      void refreshUploadProgress(ChatUploadMessage chatUploadMessage)
      {
        showUploadProgress(chatUploadMessage, chatUploadMessage.getLevel());
      }

      /**
       * Callbacks a row raises for taps on a user photo or name, mentions, long presses, photos,
       * videos and files.
       */
      public static abstract interface ChatItemListener
      {
        public abstract void onUserClick(ImageView photoView, String userId);
        
        public abstract void onMentionClick(View view, String accId);
        
        public abstract void onMessageLongClick(View view, ChatMessage chatMsg);
        
        public abstract void onPhotoClick(View view, ChatImageMessage imgMsg);
        
        public abstract void onVideoClick(View view, ChatVideoMessage videoMsg);
        
        public abstract void onFileClick(View view, ChatFileMessage chatFileMsg);
      }
    }
}
