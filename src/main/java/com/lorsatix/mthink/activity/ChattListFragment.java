/*
 * Shows the chat room list inside TTTalkActivity, optionally under a title bar colored and named
 * after a group, with a search header, pull-to-refresh, a multi-select bottom bar and a floating
 * new chat button. onCreate reads the arguments and registers with ChannelHolder and ChatService,
 * and onDestroy unregisters both. onCreateView builds the views and binds the ListItemAdapter to
 * roomList. SyncRoomsTask fills roomList from the store and then requests the server list,
 * syncChatRooms diffs a server response against the store, and the service callbacks add, update
 * or remove rooms in place. FilterableRoomList serves either every room or a search-filtered
 * subset, and ThumbnailTask composes a room picture from two to four member pictures and caches it
 * by topic.
 */
package com.lorsatix.mthink.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.AsyncTaskWrapper.TaskRegistry;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.common.MarkerListener;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ChatRoomListResponse;
import com.lorsatix.mthink.store.TTTalkContent.ChannelStore;
import com.lorsatix.mthink.store.TTTalkContent.ChatRoom;
import com.lorsatix.mthink.store.TTTalkContent.GroupSummary;
import com.lorsatix.mthink.store.TTTalkContent.UserInfo;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lorsatix.mthink.ui.view.LoadState;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.ui.view.animation.PropertyAnimatorCompat;
import com.lorsatix.mthink.ui.view.material.widget.SnackBar;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;
import com.lorsatix.mthink.util.TaskExecutor.SearchMatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 채팅방 목록을 표시하는 프래그먼트
 */
public class ChattListFragment extends PhotoPickerFragment implements MarkerInterface {
    /**
     * Log tag passed to every AppLog call in this class.
     */
    private static final String TAG = "ChattListFragment";

    /**
     * Read from the "tttalk_fragment_group_id" argument; when it is present, onCreate resolves it
     * to group, which sets the title color and text.
     */
    private String groupId;
    /**
     * Set to the wall-clock time in milliseconds as the last step of onCreate.
     */
    long startTime = 0;

    /**
     * Stays null until setListener is called.
     */
    ScreenListener listener = null;

    /**
     * Callbacks for the host, each receiving the fragment that raised it.
     */
    public static interface ScreenListener {
        void onAddClick(ChattListFragment screen);

        void onBackClick(ChattListFragment screen);
    }

    /**
     * Taken from the "tttalk_fragment_title_has" argument; when false, onCreateView hides the
     * title layout and skips every title view lookup.
     */
    private boolean hasTitle = false;
    private String titleText = null;
    private GroupSummary group = null;

    LayoutInflater mLayoutInflater = null;

    /**
     * Cast from getActivity() in onCreate, so the host must be a TTTalkActivity or onCreate throws
     * ClassCastException.
     */
    TTTalkActivity activity = null;
    private LinearLayoutManager layoutManager = null;

    SnackBar errorSnackBar = null;
    private LoadState footerLoadState = null;
    private View titleLayout = null;
    private View titleBackground = null;
    private TextView titleTextView = null;
    private Button titleLeftButton = null;
    private Button titleRightButton = null;
    Button newChatButton = null;
    SwipeRefreshLayout refreshLayout = null;
    EditText searchEdit = null;
    private UiListView listView = null;
    ListItemAdapter chatAdapter = null;

    /**
     * The adapter's data set: SyncRoomsTask replaces its content, the service callbacks edit it,
     * and applyFilter narrows what the adapter sees.
     */
    FilterableRoomList roomList = new FilterableRoomList();

    ChannelStore chatStore = ChannelStore.getInstance();
    private ChannelHolder channelHolder = null;
    private ChatService chatService = null;

    AppConfig.BadgeCounter badgeCounter = AppConfig.BadgeCounter.getInstance();
    RequestManager glideManager = null;

    /**
     * Read once, when the fragment object is constructed, and sent as the user id in the chat room
     * request.
     */
    public String currentUserId = AppConfig.DeviceInfo.getUserId();

    /**
     * Defaults only; onCreateView replaces both with the row photo dimensions before any thumbnail
     * is composed.
     */
    private int thumbWidth = AppConfig.feedImageWidth;
    private int thumbHeight = AppConfig.feedImageWidth;
    /**
     * Composed room thumbnails keyed by room topic; filled by ThumbnailTask and cleared in
     * onDestroy.
     */
    private ImageLoader.BitmapPool bitmapCache = new ImageLoader.BitmapPool();

    /**
     * closeInputIfOpen acts only while this is true and resets it to false.
     */
    boolean searchMode = false;
    /**
     * Ids picked in selection mode; leaving selection mode clears them.
     */
    HashSet<String> selectedIds = new HashSet<String>();
    View bottomButtonsLayout = null;
    private Button deleteButton = null;
    private Button cancelButton = null;

    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    private View.OnClickListener clickListener = new TitleBarClickListener2(ChattListFragment.this);

    private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Last state given to setNewChatButtonVisible, so a repeated request for the same state is
     * ignored.
     */
    private boolean newChatButtonHidden = false;

    private AbsListView.OnScrollListener scrollListener = new ListScrollListener(ChattListFragment.this);

    // ----------------------------------------------------------
    // 새로고침 동작과 응답을 처리합니다.
    // ----------------------------------------------------------
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new ChattRefreshListener(ChattListFragment.this);

    /**
     * Receives the server's answer to the chat room request that SyncRoomsTask sends.
     */
    UploadCallback syncCallback = new ChattListRequestCallback(ChattListFragment.this);

    // 채팅 서비스의 이벤트를 받아서 UI를 갱신합니다.
    private ChatService.ChatServiceListener roomListener = new ChattListListener(ChattListFragment.this);

    /**
     * Handed to every ThumbnailTask this fragment starts.
     */
    private AsyncTaskWrapper.TaskRegistry taskRegistry = new AsyncTaskWrapper.TaskRegistry();

    // 채팅방 목록을 처리하는 Adapter 빌더를 구성합니다.
    private ListItemAdapter.RowViewFactory listViewListener = new ChattListViewFactory(ChattListFragment.this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity was assigned in onCreate, which runs before this callback, so it is set by now.
        activity.onFragmentAttached(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must exist or the next line throws; newInstance always sets one.
        // Missing keys fall back to no title and no title text.
        Bundle args = getArguments();
        this.hasTitle = args.getBoolean("tttalk_fragment_title_has", false);
        this.titleText = args.getString("tttalk_fragment_title_text", null);
        this.groupId = args.getString("tttalk_fragment_group_id");

        if (groupId != null) {
            // group stays null when the store has no group for this id, and the title then shows
            // titleText instead.
            this.group = chatStore.getGroup(groupId);
        }

        this.activity = (TTTalkActivity) getActivity();

        // Image request manager tied to this fragment; ThumbnailTask loads member pictures through
        // it.
        this.glideManager = ImageLoader.getManager(this);

        // 채팅방 변경 이벤트를 받기 위해 등록합니다.
        channelHolder = ChannelHolder.getInstance(activity);
        // Registered here and removed in onDestroy, so room change events arrive for the
        // fragment's whole life, including while it is not added; each handler checks isAdded
        // first.
        channelHolder.addChangeListener(this);

        // 채팅 서비스 이벤트를 받기 위해 등록합니다.
        chatService = ChatService.getInstance(activity);
        // Same pairing with onDestroy as the channel listener above.
        chatService.addListener(roomListener);

        startTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chatt_list_fragment, container, false);
        mLayoutInflater = inflater;
        layoutManager = new LinearLayoutManager(activity);

        Resources resources = getResources();

        if (AppLog.fileLogEnabled) AppLog.debug(TAG, "onCreateView - create view of ChattListFragment");

        // Thumbnail canvas size in pixels, from the row photo dimensions, replacing the defaults.
        this.thumbWidth = (int) resources.getDimension(R.dimen.item_list_chat_photo_width);
        this.thumbHeight = (int) resources.getDimension(R.dimen.item_list_chat_photo_height);

        this.errorSnackBar = (SnackBar) ViewUtils.findView(rootView, R.id.error_snack_bar);
        this.refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(rootView, R.id.refresh_layout);
        // Pull-to-refresh goes to refreshListener; applyFilter turns refreshing off while a search
        // filter is active.
        refreshLayout.setOnRefreshListener(refreshListener);

        if (hasTitle) {// 타이틀 바를 구성합니다. 전달인자로 지정된 경우에 해당합니다.
            titleLayout = ViewUtils.findView(rootView, R.id.layout_title);
            titleLayout.setVisibility(View.VISIBLE);
            this.titleBackground = ViewUtils.findView(titleLayout, R.id.title_background);
            this.titleTextView = (TextView) ViewUtils.findView(titleLayout, R.id.title_title_text);
            this.titleLeftButton = (Button) ViewUtils.findView(titleLayout, R.id.title_left_button);
            this.titleRightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_right_button);
            // The right title button is kept INVISIBLE rather than GONE, so it still takes its
            // space in the title layout.
            titleRightButton.setVisibility(View.INVISIBLE);

            titleLeftButton.setOnClickListener(clickListener);
            titleLeftButton.setBackgroundResource(R.drawable.btn_title_close_selector);

            if (group != null) {// 그룹이 지정된 경우 그룹 색상과 이름으로 제목을 구성합니다.
                final int backColor = AppConfig.getColor(group.groupColor);
                titleBackground.setBackgroundColor(backColor);
                titleTextView.setText(group.groupName);

                // The spinner travels from one title-bar height above the top to one below it.
                // With a 48 px bar, start is -48 and end is 48, so it comes to rest just under the
                // title bar, not behind it.
                int offsetEnd = (int) resources.getDimension(R.dimen.title_bar_height);
                refreshLayout.setColorSchemeColors(backColor);
                refreshLayout.setProgressViewOffset(false, -offsetEnd, offsetEnd);
            }
            else {
                if (!TextUtils.isEmpty(titleText)) {
                    titleTextView.setText(titleText);
                }

                int offsetEnd = (int) resources.getDimension(R.dimen.title_bar_height);
                // Without a group, the spinner uses the default title bar color, and the title
                // text is set only when the argument gave one.
                refreshLayout.setColorSchemeColors(resources.getColor(R.color.title_bar_background_color));
                refreshLayout.setProgressViewOffset(false, -offsetEnd, offsetEnd);
            }
        }
        else {// 타이틀 바를 감춥니다.
            // The title layout is still looked up so it can be set GONE; the spinner offset keeps
            // its default because no bar covers the top.
            titleLayout = ViewUtils.findView(rootView, R.id.layout_title);
            titleLayout.setVisibility(View.GONE);

            refreshLayout.setColorSchemeColors(resources.getColor(R.color.title_bar_background_color));
        }

        bottomButtonsLayout = ViewUtils.findView(rootView, R.id.layout_buttons);
        // Hidden until selection mode shows it through animateBottomButtons.
        bottomButtonsLayout.setVisibility(View.GONE);

        deleteButton = (Button) ViewUtils.findView(rootView, R.id.btn_delete);
        cancelButton = (Button) ViewUtils.findView(rootView, R.id.btn_cancel);
        // Delete, cancel, new chat, the title's left button and the header's member button all
        // share clickListener, which has to tell them apart.
        deleteButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        this.newChatButton = (Button) ViewUtils.findView(rootView, R.id.new_chat_button);
        newChatButton.setOnClickListener(clickListener);

        // Inflated with no parent so it can be attached as a list footer; it shows progress or the
        // empty message until rooms arrive and it is removed.
        this.footerLoadState = (LoadState) inflater.inflate(R.layout.load_state, null);
        View headerView = inflater.inflate(R.layout.header_search, null);
        this.searchEdit = (EditText) ViewUtils.findView(headerView, R.id.edit_text_search);
        searchEdit.setHint(R.string.chatt_room_input_search_hint);
        searchEdit.addTextChangedListener(searchWatcher);
        // TouchFlagListener receives touches on the search box.
        searchEdit.setOnTouchListener(new TouchFlagListener(ChattListFragment.this));

        Button showMemberButton = (Button) ViewUtils.findView(headerView, R.id.btn_delete_memeber);
        showMemberButton.setOnClickListener(clickListener);

        // 채팅방 목록을 구성합니다.
        this.listView = (UiListView) ViewUtils.findView(rootView, R.id.list_view);
        listView.setOnGetListViewEventListener(listViewListener);
        // The search box is the list's header row, so it scrolls with the rooms.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerLoadState);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new ChattListItemClickListener(ChattListFragment.this));
        listView.setOnItemLongClickListener(new ChattListItemLongClickListener(ChattListFragment.this));

        // The adapter is built over roomList, so a change to roomList shows only after
        // notifyDataSetChanged.
        this.chatAdapter = listView.createListAdapter(activity, roomList);
        listView.setAdapter(chatAdapter);
        // Footer starts blank, with neither progress nor the empty message, before the first load.
        footerLoadState.hideAll();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        channelHolder.removeChangeListener(this);
        chatService.removeListener(roomListener);
        // Cached thumbnails are dropped only after both listeners are removed.
        bitmapCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppLog.fileLogEnabled) AppLog.info(TAG, "onPause - Fragment Chatt");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppLog.fileLogEnabled) AppLog.info(TAG, "onResume - Fragment Chatt");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial work is posted on the list view and runs 300 ms after the view is created.
        listView.postDelayed(new InitRunnable(this), 300);
    }

    /**
     * 프래그먼트를 새로 생성할 때 전달 객체를 만들기 위한 공장 메소드입니다.
     */
    public static ChattListFragment newInstance() {
        // Creates an instance with no title bar and no group, so onCreate finds no group id and no
        // title text.
        Bundle args = new Bundle();
        args.putBoolean("tttalk_fragment_title_has", false);
        ChattListFragment fragment = new ChattListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    final boolean isBottomButtonsVisible() {
        // setSelectionMode uses this to decide whether the bar needs to be hidden.
        return bottomButtonsLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 채팅방 검색 모드이면 키보드를 감추고 검색 모드를 종료합니다. 아니면 무시합니다.
     *
     * @return 채팅방 검색 모드면 종료시키고<b>true</b>를 반환합니다.
     */
    @Override
    public boolean closeInputIfOpen() {
        // Acts only while the fragment is attached and in search mode, and returns true only when
        // it ended search mode.
        if (isAdded() && searchMode) {
            KeyboardUtils.hideKeyboard(activity, searchEdit);
            searchMode = false;
            return true;
        }

        return false;
    }

    /**
     * 채팅방 검색 수행중이면 종료시킵니다.
     *
     * @return 채팅방 검색 중이면 중단시키고<b>false</b>를 반환합니다. 아니면 무시합니다.
     */
    @Override
    public boolean canLeaveOnBack() {
        // While a filter is active, back is consumed (false) and clears the search. If the
        // keyboard was open, it is hidden and ClearTextRunnable is posted 200 ms later; otherwise
        // the text is emptied at once. Once nothing is filtered, back may leave (true).
        if (roomList.isFiltering()) {
            if (closeInputIfOpen()) {
                listView.postDelayed(new ClearTextRunnable(this), 200);
            }
            else {
                searchEdit.setText("");
            }

            return false;
        }

        return true;
    }

    /**
     * An empty room list shows the footer's empty message; otherwise the footer shows nothing.
     */
    void showEmptyLayout(boolean empty) {
        if (empty) {
            footerLoadState.showEmptyData();
        }
        else {
            footerLoadState.hideAll();
        }
    }

    void updateFooter(boolean add) {
        // Acts only while the footer is still attached. True shows the progress spinner; false
        // detaches the footer, and nothing shown here adds it back, so later calls do nothing.
        if (listView.getFooterViewsCount() > 0) {
            if (add) {
                footerLoadState.showProgress();
            }
            else {
                listView.removeFooterView(footerLoadState);
            }
        }
    }

    /**
     * Only rooms already in the list are updated; an unknown topic is ignored, not added. The room
     * takes the event's members, whatever its type.
     */
    @Override
    public void onChatRoomUpdated(TaskRegistry registry, ChatRoom room) {
        // The listener stays registered from onCreate to onDestroy, so events can arrive while the
        // fragment is detached; those are dropped.
        if (!isAdded()) return;

        ChatRoom chatRoom = findRoomById(room.topic);
        if (chatRoom != null) {
            chatRoom.type = room.type;
            if (chatRoom.type == 10) {
                chatRoom.setMembers(room.getMembers());
            }
            else {
                chatRoom.setMembers(room.getMembers());
            }

            if (AppLog.fileLogEnabled) AppLog.debug(TAG, "onChattRoomUpdated - change room=" + room.toString());

            // Redraws every row, because the updated room is edited in place and its position does
            // not change.
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Searches only the row views now attached to the list, so it returns null for a room scrolled
     * off screen. Children without a RoomViewHolder tag are skipped.
     */
    private RoomViewHolder findHolderByRoomId(String topic) {
        RoomViewHolder holder;
        for (int i = 0; i < listView.getChildCount(); ++i) {
            View view = listView.getChildAt(i);

            holder = (RoomViewHolder) view.getTag();
            if (holder == null) {
                continue;
            }

            // topic must be non-null, since equals is called on it.
            if (holder != null && holder.room != null && topic.equals(holder.room.topic)) {
                return holder;
            }
        }

        return null;
    }

    public void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    /**
     * Linear scan by topic; a null id never matches, so it returns null.
     */
    ChatRoom findRoomById(String roomId) {
        for (ChatRoom room : roomList) {
            if (roomId != null && roomId.equals(room.topic)) return room;
        }

        return null;
    }

    /**
     * 서버에서 받은 채팅방 목록과 DB의 채팅방 목록을 비교하여 추가, 변경, 삭제할 채팅방 목록을 만듭니다.
     * DB에 중복된 채팅방이 있으면 이전 채팅방을 삭제하고, 삭제 대상 채팅방은 채팅 서비스에서도 제거합니다.
     *
     * @param chatRooms 서버에서 받은 채팅방 목록
     */
    ArrayList<ChatRoom> syncChatRooms(ChatRoomListResponse chatRooms) {
        // This local list shadows the roomList field, so the displayed list is not touched here.
        // Sync codes are 0 to insert, 1 to update the existing row and 2 to delete, and unchanged
        // rooms are left out of the result. For example, local A, B, C and server B, C', D, where
        // C' differs in update date, type or member ids, give D(0), then C'(1, with C's rowId), then
        // A(2). B is omitted. Inserts and updates come in server order, with deletions after them.
        ArrayList<ChatRoom> roomList = new ArrayList<ChatRoom>();
        // Local rooms keyed by topic. When two stored rows share a topic, the one loaded later
        // replaces the earlier one here.
        HashMap<String, ChatRoom> rooms = new HashMap<String, ChatRoom>();
        HashSet<String> deletedRoomKeys = null;

        for (ChatRoom room : chatStore.loadChatRooms()) {
            if (TextUtils.isEmpty(room.topic)) continue;

            // For example, if the store returns row 5 and then row 9 for topic T, the map keeps
            // row 9, and saved row 5 is deleted from the database because its rowId differs.
            ChatRoom prev = rooms.put(room.topic, room);
            if (prev != null && prev.isSaved() && prev.rowId != room.rowId) {// 중복 채팅방
                prev.delete(activity);
                AppLog.warn(TAG, "doSyncChattRooms - Duplicate ChattRoom, try to delete exist mTopic=" + prev.topic);
            }
        }

        // Topics that exist locally but are missing from the server's id list. Rooms with an empty
        // topic never reach the map, so they are never deleted here.
        deletedRoomKeys = new HashSet<String>(rooms.keySet());
        deletedRoomKeys.removeAll(chatRooms.getRoomIds());

        for (ChatRoom room : chatRooms.getChatRooms()) {
            // A server room is matched to a local one only by topic.
            ChatRoom prev = rooms.get(room.topic);
            if (prev == null) {// 신규 처리
                if (AppLog.fileLogEnabled) AppLog.info(TAG, "doSyncChattRooms [INSERT] - mTopic=" + room.topic);
                room.syncState = 0;
                roomList.add(room);
            }
            else if (prev.updateDate != room.updateDate || prev.type != room.type || !prev.getMemberIds().equals(room.getMemberIds())) {
                if (AppLog.fileLogEnabled) AppLog.info(TAG, "doSyncChattRooms [UPDATE] - mTopic=" + room.topic);
                // The local rowId is copied onto the server room so the update writes the existing
                // row instead of inserting another one.
                room.rowId = prev.rowId;
                room.syncState = 1;
                roomList.add(room);
            }
        }

        // 채팅방 목록에서 삭제된 항목을 처리합니다.
        if (!deletedRoomKeys.isEmpty()) {
            // The service is told to drop every vanished topic, whether or not a row was added to
            // the result for it.
            for (String topic : deletedRoomKeys.toArray(new String[0])) {
                ChatRoom deleted = rooms.get(topic);
                if (deleted != null) {
                    if (AppLog.fileLogEnabled) AppLog.info(TAG, "doSyncChattRooms [DELETE] - mTopic=" + topic);
                    deleted.syncState = 2;
                    roomList.add(deleted);
                }

                chatService.removeRoom(topic);
            }
        }

        return roomList;
    }

    /**
     * hide true slides the button down by floating_button_animation_scope, and false slides it
     * back to 0. Because of the early return, applyFilter("a") followed by applyFilter("ab")
     * starts only one animation; the second call returns at once.
     */
    private void setNewChatButtonVisible(boolean hide) {
        if (newChatButtonHidden == hide) return;

        newChatButtonHidden = hide;
        final float h = getResources().getDimension(R.dimen.floating_button_animation_scope);
        PropertyAnimatorCompat animator =
            PropertyAnimatorCompat.ofFloat(newChatButton, "translationY", newChatButtonHidden ? h : 0);
        animator.setDuration(300);
        animator.setInterpolator(interpolator);

        // 버튼이 비활성화 되면 클릭 이벤트를 차단합니다.
        newChatButton.setClickable(!hide);

        animator.start();
    }

    /**
     * 하단 버튼 영역을 애니메이션으로 표시하거나 감춥니다.
     *
     * @param show true 이면 표시하고 아니면 감춥니다.
     */
    private void animateBottomButtons(boolean show) {
        final float h = getResources().getDimension(R.dimen.bottom_bar_height);
        // Only this method sets bottomAnimating, and it never clears it. While it is true, any
        // call returns without animating.
        if (bottomAnimating) return;

        // 애니메이션 도중에는 추가 View 변경을 방지합니다.
        bottomAnimating = true;
        // Showing starts at half opacity, one bottom-bar height below its place, and animates to
        // full opacity at 0 over 300 ms. Hiding runs the reverse.
        if (show) {
            ViewCompat.setAlpha(bottomButtonsLayout, 0.5f);
            ViewCompat.setTranslationY(bottomButtonsLayout, h);

            ViewPropertyAnimatorCompat viewAnimator = ViewCompat.animate(bottomButtonsLayout);
            viewAnimator.alpha(1f).translationY(0f).setDuration(300);
            viewAnimator.setListener(new ChattAnimationListener(this));
            viewAnimator.start();
        }
        else {
            ViewPropertyAnimatorCompat viewAnimator = ViewCompat.animate(bottomButtonsLayout);
            viewAnimator.translationY(h).alpha(0.5f);
            viewAnimator.setDuration(300);
            viewAnimator.setListener(new ToolbarAnimatorListener(this));

            viewAnimator.start();
        }
    }

    @Override
    public void onChatRoomAdded(TaskRegistry registry, ChatRoom room) {
        if (!isAdded()) return;

        // A topic already in the list is ignored, so a repeated add event does not create a second
        // row.
        if (findRoomById(room.topic) != null) {
            return;
        }

        // The first room to arrive detaches the footer, so the empty message or spinner goes away.
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerLoadState);
        }

        // New rooms go to the top, at index 0.
        roomList.add(0, room);
        chatAdapter.notifyDataSetChanged();

        // If the list was at the top, it is reselected at 0 so the new row is visible and not just
        // above the viewport.
        if (listView.getFirstVisiblePosition() == 0) {
            listView.setSelection(0);
        }
    }

    void showExitRoomDialog(final String[] ids) {
        // The ids are passed to the dialog's listener, which acts on them after the user answers.
        MessageDialog.show(activity, 0xff0000ffL, R.string.chatt_zoon_message_exit_room, new FileShareListener(ChattListFragment.this, ids)).show();
    }

    /**
     * Uses the cached composite for the topic when there is one. Otherwise, for two, three or four
     * members it starts a ThumbnailTask with that many thumbUrl values; a room with five members
     * uses the first four. With zero or one member nothing is loaded here and the image view is
     * left as it is.
     */
    public void loadRoomThumbnail(ChatRoom room, ImageView imageView) {
        Bitmap bitmap = bitmapCache.getBitmap(room.topic);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        else if (room.getMemberCount() == 2) {
            ArrayList<UserInfo> members = room.getMembers();
            (new ThumbnailTask(taskRegistry, room.topic, members.get(0).thumbUrl, members.get(1).thumbUrl)).executeSerial();
        }
        else if (room.getMemberCount() == 3) {
            ArrayList<UserInfo> members = room.getMembers();
            (new ThumbnailTask(taskRegistry, room.topic, members.get(0).thumbUrl, members.get(1).thumbUrl, members.get(2).thumbUrl)).executeSerial();
        }
        else if (room.getMemberCount() >= 4) {
            ArrayList<UserInfo> members = room.getMembers();
            (new ThumbnailTask(taskRegistry, room.topic, members.get(0).thumbUrl, members.get(1).thumbUrl, members.get(2).thumbUrl, members.get(3).thumbUrl)).executeSerial();
        }
    }

    @Override
    public void onChatRoomRemoved(TaskRegistry registry, ChatRoom room) {
        if (!isAdded()) return;

        // Rooms not shown in the list are ignored; a room that is present is removed and the list
        // redrawn.
        ChatRoom chatRoom = findRoomById(room.topic);
        if (chatRoom != null) {// DB에서 삭제 처리됨
            roomList.remove(chatRoom);
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUsersLoaded(TaskRegistry registry, UserInfo[] users) {
        if (!isAdded()) return;

        // Only rooms of type 20, 40 or 51 with exactly one member are refreshed. Each user whose
        // id matches that member overwrites its thumbUrl and userName, so with duplicate ids the
        // last one wins.
        for (ChatRoom room : roomList) {
            if ((room.type == 20 || room.type == 40 || room.type == 51) && room.getMemberCount() == 1) {
                UserInfo oldInfo = room.getMembers().get(0);
                for (UserInfo user : users) {
                    if (user.userId != null && user.userId.equals(oldInfo.userId)) {
                        oldInfo.thumbUrl = user.thumbUrl;
                        oldInfo.userName = user.userName;
                    }
                }
            }
        }

        // The adapter is notified even when no room changed.
        chatAdapter.notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selecting) {
        // Returns before onCreateView has built the bottom bar.
        if (bottomButtonsLayout == null || selectedIds == null) {
            return;
        }

        // Leaving selection mode clears the picks, so the check below then hides a visible bar.
        // For example, with two rooms picked and the bar shown, setSelectionMode(false) empties
        // the set and hides the bar.
        if (!selecting) {
            selectedIds.clear();
        }

        if (isBottomButtonsVisible() && selectedIds.size() < 1) {
            animateBottomButtons(false);
        }

        // The flag is stored on roomList, where row-building code can read it; the redraw applies
        // it to every row.
        roomList.selecting = selecting;
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Guard flag for the bottom bar animation; see animateBottomButtons.
     */
    boolean bottomAnimating = false;

    /**
     * Keeps every room in the ArrayList storage and, while filtering, a matching subset in
     * filteredList. size and get answer from the subset, so the adapter shows only matching rooms.
     */
    class FilterableRoomList extends ArrayList<ChatRoom> {
        private ArrayList<ChatRoom> filteredList = new ArrayList<ChatRoom>();
        boolean selecting = false;
        private boolean filtering = false;
        private String filterText = null;

        private FilterableRoomList() {}

        @Override
        public boolean addAll(Collection<? extends ChatRoom> collection) {
            // Replaces the content instead of appending: a list of A, B given addAll(C) becomes C.
            // The stored filter text is applied again so the filtered view follows the new data.
            super.clear();
            boolean changed = super.addAll(collection);
            if (filtering) {
                applyFilter(filterText);
            }
            return changed;
        }

        @Override
        public int size() {
            return filtering ? filteredList.size() : super.size();
        }

        @Override
        public ChatRoom get(int i) {
            return filtering ? filteredList.get(i) : super.get(i);
        }

        @Override
        public ChatRoom remove(int i) {
            // The index refers to the full list, and the same room object is then dropped from the
            // filtered copy.
            ChatRoom chatRoom = super.remove(i);
            if (filtering) {
                filteredList.remove(chatRoom);
            }

            return chatRoom;
        }

        /**
         * While filtering, this removes the room from the filtered copy as well as from the full
         * list, like the index version above.
         */
        @Override
        public boolean remove(Object object) {
            if (filtering) {
                filteredList.remove(object);
            }

            return super.remove(object);
        }

        public boolean isFiltering() {
            return filtering;
        }

        public void applyFilter(String filterText) {
            // The text is stored even when it turns filtering off, so addAll applies the latest
            // query again.
            this.filterText = filterText;
            filteredList.clear();

            // An empty query or a lone comma turns filtering off, re-enables pull-to-refresh and
            // brings the new chat button back.
            if (TextUtils.isEmpty(filterText) || filterText.equals(",")) {
                filtering = false;
                refreshLayout.setEnabled(true);
                setNewChatButtonVisible(false);
                return;
            }

            // While filtering, pull-to-refresh is off and the new chat button slides away.
            filtering = true;
            refreshLayout.setEnabled(false);
            setNewChatButtonVisible(true);
            // The subset is rebuilt from scratch on each call, from the rooms in the full list.
            for (ChatRoom room : this) {
                if (TextUtils.isEmpty(room.getRoomName())) continue;

                // The query is not lowercased. For a room named "Team Chat", the query "team"
                // matches through the lowercase name and "Team" matches through the original.
                // "TEAM" matches only if SearchMatcher accepts it. Rooms without a name never
                // match.
                String name = room.getRoomName();
                String lowerName = name.toLowerCase();

                // 원본 이름이나 소문자로 변형한 이름 중 하나라도 검색어를 포함하면 목록에 추가합니다.
                if (name.contains(filterText) || lowerName.contains(filterText) || SearchMatcher.matches(lowerName, filterText)) {
                    filteredList.add(room);
                }
            }
        }
    }

    /**
     * Views of one room row plus the room bound to it. findHolderByRoomId reads room to place
     * finished thumbnails, and updateCheckBox reads its type.
     */
    static class RoomViewHolder extends RecyclerView.ViewHolder {
        public ChatRoom room;
        public CircleImageView thumbImage = null;
        public TextView roomNameView = null;
        public TextView memberCountView = null;
        public TextView dateView = null;
        public TextView messageView = null;
        public TextView unreadCountView = null;
        public View checkLayout = null;
        public CheckBox checkBox = null;

        public RoomViewHolder(View itemView) {
            super(itemView);
            this.thumbImage = (CircleImageView) ViewUtils.findView(itemView, R.id.room_thumb_image);
            this.roomNameView = (TextView) ViewUtils.findView(itemView, R.id.room_name_text);
            this.memberCountView = (TextView) ViewUtils.findView(itemView, R.id.member_count_text);
            this.dateView = (TextView) ViewUtils.findView(itemView, R.id.date_text);
            this.messageView = (TextView) ViewUtils.findView(itemView, R.id.message_text);
            this.unreadCountView = (TextView) ViewUtils.findView(itemView, R.id.unread_count_text);
            this.checkLayout = ViewUtils.findView(itemView, R.id.chatt_room_item_chk_layout);
            this.checkBox = (CheckBox) ViewUtils.findView(itemView, R.id.chatt_room_item_chk);
        }

        public void updateCheckBox(RoomViewHolder holder, boolean selecting, boolean checked) {
            // Works on the holder argument, not on this one, and holder.room must be set. Rooms of
            // type 10 never show a check box, even in selection mode.
            if (!selecting || holder.room.type == 10) {
                holder.checkLayout.setVisibility(View.GONE);
            }
            else {
                holder.checkLayout.setVisibility(View.VISIBLE);

                holder.checkBox.setChecked(checked);
            }
        }
    }

    /**
     * Composes a room picture from two to four member picture URLs in the background, then caches
     * it under roomId and paints it on the row if that row is still on screen.
     */
    private class ThumbnailTask extends AsyncTaskWrapper<Void, Void, Bitmap> {
        private String roomId;
        /**
         * Holds picture URLs; each constructor fixes the count at 2, 3 or 4, and doInBackground
         * picks its layout from that count.
         */
        private String[] userIds = null;

        public ThumbnailTask(TaskRegistry registry, String roomId, String user1, String user2) {
            super(registry);
            this.roomId = roomId;
            this.userIds = new String[]{user1, user2};
        }

        public ThumbnailTask(TaskRegistry registry, String roomId, String user1, String user2, String user3) {
            super(registry);
            this.roomId = roomId;
            this.userIds = new String[]{user1, user2, user3};
        }

        public ThumbnailTask(TaskRegistry registry, String roomId, String user1, String user2, String user3, String user4) {
            super(registry);
            this.roomId = roomId;
            this.userIds = new String[]{user1, user2, user3, user4};
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // One Paint and two Rects are reused for every draw in this run.
                Paint paint = new Paint();
                Rect src = new Rect(0, 0, 0, 0);
                Rect area = new Rect(0, 0, 0, 0);

                if (userIds.length == 2) {
                    // Each URL is made absolute and loaded through glideManager; a failed load
                    // yields null and is replaced by the default user picture.
                    Bitmap bitmap1 = ImageLoader.loadUserThumbBitmap(glideManager, ServerApi.getAbsoluteUrl(userIds[0]));
                    Bitmap bitmap2 = ImageLoader.loadUserThumbBitmap(glideManager, ServerApi.getAbsoluteUrl(userIds[1]));

                    if (bitmap1 == null) {
                        BitmapDrawable logo = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_thumb);
                        bitmap1 = logo.getBitmap();
                    }

                    if (bitmap2 == null) {
                        BitmapDrawable logo = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_thumb);
                        bitmap2 = logo.getBitmap();
                    }

                    // The canvas is thumbWidth by thumbHeight, matching the row photo size read in
                    // onCreateView.
                    Bitmap thumbnail = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(thumbnail);

                    // Each picture gives its middle half of width to one half of the canvas. A 120
                    // px wide picture gives offset 30, so columns 30 to 90 go to the left half, 0
                    // to 50 on a 100 px canvas.
                    int offset = bitmap1.getWidth() / 4;
                    src.set(offset, 0, offset * 3, bitmap1.getHeight());
                    area.set(0, 0, thumbWidth / 2, thumbHeight);
                    canvas.drawBitmap(bitmap1, src, area, paint);

                    offset = bitmap2.getWidth() / 4;
                    src.set(offset, 0, offset * 3, bitmap2.getHeight());
                    // The second picture fills the right half; with an odd width such as 101, the
                    // integer division gives 50, so the halves span 0 to 50 and 50 to 101.
                    area.set(thumbWidth / 2, 0, thumbWidth, thumbHeight);
                    canvas.drawBitmap(bitmap2, src, area, paint);

                    return thumbnail;
                }
                else if (userIds.length == 3) {
                    Bitmap bitmap1 = ImageLoader.loadUserThumbBitmap(glideManager, ServerApi.getAbsoluteUrl(userIds[0]));
                    Bitmap bitmap2 = ImageLoader.loadUserThumbBitmap(glideManager, ServerApi.getAbsoluteUrl(userIds[1]));
                    Bitmap bitmap3 = ImageLoader.loadUserThumbBitmap(glideManager, ServerApi.getAbsoluteUrl(userIds[2]));

                    if (bitmap1 == null) {
                        BitmapDrawable logo = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_thumb);
                        bitmap1 = logo.getBitmap();
                    }

                    if (bitmap2 == null) {
                        BitmapDrawable logo = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_thumb);
                        bitmap2 = logo.getBitmap();
                    }

                    if (bitmap3 == null) {
                        BitmapDrawable logo = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_thumb);
                        bitmap3 = logo.getBitmap();
                    }

                    Bitmap thumbnail = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(thumbnail);

                    // The first picture gives its middle half of height to the full-width top
                    // half. A 120 px tall picture gives rows 30 to 90.
                    int offset = bitmap1.getHeight() / 4;
                    src.set(0, offset, bitmap1.getWidth(), offset * 3);
                    area.set(0, 0, thumbWidth, thumbHeight / 2);
                    canvas.drawBitmap(bitmap1, src, area, paint);

                    offset = 0;
                    // The other two pictures are drawn whole, scaled into the bottom-left and
                    // bottom-right quarters.
                    src.set(0, offset, bitmap2.getWidth(), bitmap2.getHeight());
                    area.set(0, thumbHeight / 2, thumbWidth / 2, thumbHeight);
                    canvas.drawBitmap(bitmap2, src, area, paint);

                    offset = 0;
                    src.set(0, offset, bitmap3.getWidth(), bitmap3.getHeight());
                    area.set(thumbWidth / 2, thumbHeight / 2, thumbWidth, thumbHeight);
                    canvas.drawBitmap(bitmap3, src, area, paint);

                    return thumbnail;
                }
                else {
                    // Reached only with four URLs, because the constructors allow just 2, 3 or 4.
                    Bitmap bitmap1 = ImageLoader.loadUserThumbBitmap(glideManager, ServerApi.getAbsoluteUrl(userIds[0]));
                    Bitmap bitmap2 = ImageLoader.loadUserThumbBitmap(glideManager, ServerApi.getAbsoluteUrl(userIds[1]));
                    Bitmap bitmap3 = ImageLoader.loadUserThumbBitmap(glideManager, ServerApi.getAbsoluteUrl(userIds[2]));
                    Bitmap bitmap4 = ImageLoader.loadUserThumbBitmap(glideManager, ServerApi.getAbsoluteUrl(userIds[3]));

                    if (bitmap1 == null) {
                        BitmapDrawable logo = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_thumb);
                        bitmap1 = logo.getBitmap();
                    }

                    if (bitmap2 == null) {
                        BitmapDrawable logo = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_thumb);
                        bitmap2 = logo.getBitmap();
                    }

                    if (bitmap3 == null) {
                        BitmapDrawable logo = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_thumb);
                        bitmap3 = logo.getBitmap();
                    }

                    if (bitmap4 == null) {
                        BitmapDrawable logo = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_thumb);
                        bitmap4 = logo.getBitmap();
                    }

                    Bitmap thumbnail = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(thumbnail);

                    // Each of the four pictures is drawn whole, scaled into its own quarter of the
                    // canvas.
                    src.set(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                    area.set(0, 0, thumbWidth / 2, thumbHeight / 2);
                    canvas.drawBitmap(bitmap1, src, area, paint);

                    src.set(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                    area.set(thumbWidth / 2, 0, thumbWidth, thumbHeight / 2);
                    canvas.drawBitmap(bitmap2, src, area, paint);

                    src.set(0, 0, bitmap3.getWidth(), bitmap3.getHeight());
                    area.set(0, thumbHeight / 2, thumbWidth / 2, thumbHeight);
                    canvas.drawBitmap(bitmap3, src, area, paint);

                    src.set(0, 0, bitmap4.getWidth(), bitmap4.getHeight());
                    area.set(thumbWidth / 2, thumbHeight / 2, thumbWidth, thumbHeight);
                    canvas.drawBitmap(bitmap4, src, area, paint);

                    return thumbnail;
                }
            }
            catch (Exception e) {
                // Any failure gives null, which onResult ignores. Nothing is cached, so a later
                // loadRoomThumbnail for the same room starts a new task.
                AppLog.error(TAG, "DownloadThumbTask.doInBackground - Exception=" + e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onResult(Bitmap bitmap) {
            if (bitmap != null) {
                // The bitmap is cached before the row is looked up, so a row that is off screen
                // now gets it from the cache when it is bound again.
                bitmapCache.putBitmap(roomId, bitmap);
                RoomViewHolder holder = findHolderByRoomId(roomId);
                if (holder != null) {
                    holder.thumbImage.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Loads the stored rooms off the main thread, shows them, and then asks the server for the
     * current list.
     */
    class SyncRoomsTask extends AsyncTask<Void, Void, ArrayList<ChatRoom>> implements MarkerListener {
        @Override
        protected ArrayList<ChatRoom> doInBackground(Void... voids) {
            return chatStore.loadChatRooms();
        }

        @Override
        protected void onPostExecute(final ArrayList<ChatRoom> chatRooms) {
            // An empty store leaves the list and the footer as they are.
            if (!chatRooms.isEmpty()) {
                roomList.addAll(chatRooms);
                chatAdapter.notifyDataSetChanged();
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerLoadState);
                }
            }

            // The server request is sent whether or not the store had rooms, and the response goes
            // to syncCallback.
            ServerApi.requestChatRoomGet(activity, 0, currentUserId, syncCallback);
        }

        public void start() {
            // Runs through TaskExecutor rather than AsyncTask.execute.
            TaskExecutor.executeTask(this);
        }
    }

    @Override
    public int getScreenId() {
        // Fixed screen id this fragment reports for MarkerInterface.
        return 4;
    }
}
