/*
 * Lists users from the channel store in a cursor-backed list view with a search header and a
 * loading footer. With a group id it lists that group's members; without one it lists the store's
 * getSelfSortedUsers cursor. Setup runs in onCreate (arguments, group lookup, ChannelHolder
 * listeners) and onCreateView (title bar, pull-to-refresh only for a known group, list wiring).
 * onResume then starts loading, either through a server member-security request or through a
 * delayed local start. When there is no group or the privacy option is off, user and attachment
 * change callbacks rerun the store query. onDestroy unregisters the listeners and releases the
 * cursor and the bitmap pool.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.common.MarkerListener;
import com.lorsatix.mthink.common.ProfileViewer;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ResponseParser;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.CursorListAdapter;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lorsatix.mthink.ui.view.LoadState;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;

/**
 * Registered as a ChannelHolder change listener in onCreate and removed in onDestroy; its
 * onUsersLoaded and onAttachmentsLoaded overrides react to those changes.
 */
public class MemberListFragment extends PhotoPickerFragment implements MarkerInterface {

    /**
     * Stored through setListener; nothing in this class calls onSelected directly.
     */
    public interface MemberSelectListener {
        void onSelected(MemberListFragment fragment);
    }

    MemberSelectListener listener = null;

    /**
     * Holder for plain member rows; the online icon is hidden as soon as the holder is built.
     */
    static class MemberViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView photoView;
        public TextView nameView;
        public TextView leaderNameView;
        public TextView subNameView;
        public TextView deptView;
        public TextView stateView;
        public ImageView onlineIcon;

        public TTTalkContent.MemberInfo item;

        public MemberViewHolder(View view) {
            super(view);
            this.photoView = ViewUtils.findView(view, R.id.user_photo_image);
            this.leaderNameView = ViewUtils.findView(view, R.id.leader_name_text);
            this.nameView = ViewUtils.findView(view, R.id.user_name_text);
            this.subNameView = ViewUtils.findView(view, R.id.user_name_text_sub);
            this.deptView = ViewUtils.findView(view, R.id.user_dept_text);
            this.stateView = ViewUtils.findView(view, R.id.state_text);

            this.onlineIcon = ViewUtils.findView(view, R.id.online_icon);
            this.onlineIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for user rows that show online state; unlike MemberViewHolder, the online icon stays
     * visible and setOnline swaps its drawable.
     */
    static class ExpandableMemberViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView photoView;
        public TextView nameView;
        public TextView leaderNameView;
        public TextView deptView;
        public TextView stateView;
        public ImageView onlineIcon;

        public TTTalkContent.UserInfo item;

        public ExpandableMemberViewHolder(View view) {
            super(view);
            this.photoView = ViewUtils.findView(view, R.id.user_photo_image);
            this.leaderNameView = ViewUtils.findView(view, R.id.leader_name_text);
            this.nameView = ViewUtils.findView(view, R.id.user_name_text);
            this.deptView = ViewUtils.findView(view, R.id.user_dept_text);
            this.stateView = ViewUtils.findView(view, R.id.state_text);
            this.onlineIcon = ViewUtils.findView(view, R.id.online_icon);
            this.onlineIcon.setVisibility(View.VISIBLE);
        }

        /**
         * Reads the bound item, so item must be set before this is called.
         */
        public boolean hasState() {
            return item.isMemberRow();
        }

        public void setOnline(boolean online) {
            if (online) {
                onlineIcon.setImageResource(R.drawable.ic_online_on);

            } else {
                onlineIcon.setImageResource(R.drawable.ic_online_off);
            }
        }
    }

    /**
     * Creates the fragment with no title and no group id, so the list shows all users and
     * pull-to-refresh stays disabled.
     */
    public static MemberListFragment newInstanceWithoutTitle() {
        Bundle args = new Bundle();
        args.putBoolean("tttalk_fragment_title_has", false);
        MemberListFragment fragment = new MemberListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment with a title bar and a group id; onCreate resolves the id to a
     * GroupSummary that names and colors the title. A null groupId gives the all-users list, but
     * with the title bar shown.
     */
    public static MemberListFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putBoolean("tttalk_fragment_title_has", true);
        args.putString("tttalk_fragment_group_id", groupId);
        MemberListFragment fragment = new MemberListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(MemberSelectListener listener) {
        this.listener = listener;
    }

    //-----------------------------------------------------------------------
    // field for global components
    //-----------------------------------------------------------------------

    private boolean hasTitle = false;
    private String titleText = null;
    private View titleLayout = null;
    private View titleBackground = null;
    private TextView titleTextView = null;
    private Button titleLeftButton = null;
    private Button titleRightButton = null;

    LayoutInflater mLayoutInflater = null;

    Activity activity = null;
    LoadState loadState = null;
    /**
     * Null selects the all-users mode; non-null switches loading, refresh and privacy handling to
     * the group path.
     */
    String groupId = null;
    /**
     * Stays null when no group id was given; while it is null the title keeps its default text and
     * pull-to-refresh is disabled.
     */
    TTTalkContent.GroupSummary group;

    //-----------------------------------------------------------------------
    // field for widgets
    //-----------------------------------------------------------------------

    EditText searchEdit = null;
    UiListView listView = null;
    CursorListAdapter adapter = null;
    ListItemAdapter listAdapterBase = null;

    //-----------------------------------------------------------------------
    // field for data
    //-----------------------------------------------------------------------
    ArrayList<TTTalkContent.MemberInfo> members = new ArrayList<TTTalkContent.MemberInfo>();
    /**
     * Bitmap pool keyed by user id: onUsersLoaded evicts entries for changed users and onDestroy
     * clears it.
     */
    ImageLoader.BitmapPool imageCache = new ImageLoader.BitmapPool();
    TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
    RequestManager glideManager = null;
    ChannelHolder channelHolder = null;
    /**
     * While this is non-null, change callbacks do not start a MemberQueryTask; onPostExecute
     * resets it to null.
     */
    MemberLoadTask loadTask = null;

    /**
     * closeInputIfOpen treats this as the open-input flag and clears it once the keyboard is
     * hidden.
     */
    boolean loading = false;
    /**
     * The current user's own membership row, refreshed by each group query before the member
     * cursor is built; the all-users path never sets it.
     */
    private TTTalkContent.GroupInfo selectedMember = null;
    /**
     * Read once when the fragment object is built, not on each query.
     */
    String userId = AppConfig.DeviceInfo.getUserId();
    SwipeRefreshLayout refreshLayout = null;

    //-----------------------------------------------------------------------
    // field for callback interfaces
    //-----------------------------------------------------------------------
    private TextWatcher searchWatcher = new MemberSearchWatcher(this);
    private View.OnClickListener clickListener = new MemberButtonClickListener(this);

    AdapterView.OnItemClickListener itemClickListener = new MemberListItemClickListener2(this);

    private AsyncTaskWrapper.TaskRegistry taskRegistry = new AsyncTaskWrapper.TaskRegistry();
    private CursorListAdapter.CursorViewListener listEventListener = new MemberListViewFactory(this);
    private ChannelHolder.ChatEventListener memberEventListener = new GroupUserLoadCallback(this);
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new MemberListRefreshListener(this);

    ListItemAdapter.RowViewFactory adapterEventListener =
            new MemberListItemBinder(this);

    //-----------------------------------------------------------------------
    // fields for threads and handlers
    //-----------------------------------------------------------------------

    ResponseParser queryResultCallback = new MemberListResponseHandler(this);

    //-----------------------------------------------------------------------
    // fragment callback interfaces
    //-----------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, which both factory methods set.
        Bundle args = getArguments();
        this.hasTitle = args.getBoolean("tttalk_fragment_title_has", false);
        this.titleText = args.getString("tttalk_fragment_title_text", null);
        this.groupId = args.getString("tttalk_fragment_group_id");
        if (this.groupId != null) {
            this.group = store.getGroup(this.groupId);
        }
        this.activity = getActivity();
        glideManager = ImageLoader.getManager(this);

        // Registering here and unregistering in onDestroy keeps the two ChannelHolder listeners
        // balanced over the fragment's life.
        channelHolder = ChannelHolder.getInstance(activity);
        channelHolder.addChangeListener(this);
        channelHolder.addChatEventListener(memberEventListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.member_list_fragment, container, false);
        // Kept for inflating the header, the footer and the rows after onCreateView returns.
        mLayoutInflater = inflater;

        if (AppLog.fileLogEnabled) {
            AppLog.debug("MemberListFragment", "onCreateView - create view of MemberListFragment");
        }
        if (hasTitle) {
            titleLayout = ViewUtils.findView(root, R.id.layout_title);
            titleLayout.setVisibility(View.VISIBLE);
            titleBackground = ViewUtils.findView(titleLayout, R.id.title_background);
            titleTextView = ViewUtils.findView(titleLayout, R.id.title_title_text);
            titleLeftButton = ViewUtils.findView(titleLayout, R.id.title_left_button);
            titleRightButton = ViewUtils.findView(titleLayout, R.id.title_right_button);
            titleRightButton.setVisibility(View.INVISIBLE);
            titleLeftButton.setOnClickListener(clickListener);
            titleLeftButton.setBackgroundResource(R.drawable.btn_title_close_selector);
            titleTextView.setText(R.string.main_title_member);
            titleLeftButton.setBackgroundResource(R.drawable.btn_title_close_selector);
            // A known group replaces the default title with its name and its configured color;
            // otherwise a non-empty titleText replaces the default.
            if (this.group != null) {
                int colorBackground = AppConfig.getColor(group.groupColor);
                titleBackground.setBackgroundColor(colorBackground);
                titleTextView.setText(this.group.groupName);

            } else {
                if (!TextUtils.isEmpty(titleText)) {
                    titleTextView.setText(titleText);
                }
            }
        } else {
            titleLayout = ViewUtils.findView(root, R.id.layout_title);
            titleLayout.setVisibility(View.GONE);
        }

        refreshLayout = ViewUtils.findView(root, R.id.refresh_layout);
        // Refresh is enabled only for a group. The spinner's start offset is shifted up by the
        // title bar height, so with a 48px bar it moves from -48 to 48.
        if (this.group != null) {
            refreshLayout.setOnRefreshListener(refreshListener);
            int barHeight = (int) getResources().getDimension(R.dimen.title_bar_height);
            refreshLayout.setColorSchemeColors(
                    getResources().getColor(R.color.title_bar_background_color));
            refreshLayout.setProgressViewOffset(false, -barHeight, barHeight);
            refreshLayout.setEnabled(true);

        } else {
            // Without a group, any running spinner is stopped and the gesture is disabled.
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
        }

        // The search field is added as a list header, so it scrolls with the rows.
        final View headerView = mLayoutInflater.inflate(R.layout.header_search, null);
        searchEdit = ViewUtils.findView(headerView, R.id.edit_text_search);
        searchEdit.setHint(R.string.member_input_search_hint);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnTouchListener(new TouchFlagListener3(this));

        Button searchDelete = ViewUtils.findView(headerView, R.id.btn_delete_memeber);
        searchDelete.setOnClickListener(clickListener);

        // The loading footer stays until MemberLoadTask.onPostExecute removes it; MemberQueryTask
        // never touches it.
        loadState = (LoadState) mLayoutInflater.inflate(R.layout.load_state, null);

        listView = (UiListView) ViewUtils.findView(root, R.id.list_member);
        listView.setOnListCurosrEventListener(listEventListener);
        listView.addHeaderView(headerView);
        listView.addFooterView(loadState);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(new ListScrollStateListener(this));

        // The adapter starts with no cursor; the load tasks supply one later.
        adapter = listView.createCursorAdapter(activity, null);
        listView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppLog.fileLogEnabled) {
            AppLog.info("MemberListFragment", "onResume - Fragment Member");
        }
        // With the privacy option on and a group set, members are requested from the server and
        // the local change callbacks stay inactive. Otherwise DelayedStartRunnable is posted to
        // run after 300 ms.
        if ((AppConfig.FeatureFlags.isOptionPrivacy()) && (this.groupId != null)) {
            ServerApi.requestGroupMemberSecurity(0, userId, groupId, "19700101000000", queryResultCallback);

        } else {

            listView.postDelayed(new DelayedStartRunnable(this), 300L);
        }
        // Hides the footer's indicators on every resume, whichever branch ran.
        loadState.hideAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppLog.fileLogEnabled) {
            AppLog.info("MemberListFragment", "onPause - Fragment Member");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the registration in onCreate, so ChannelHolder stops calling into this fragment
        // once it is destroyed.
        channelHolder.removeChangeListener(this);
        channelHolder.removeChatEventListener(memberEventListener);

        ProfileViewer.getInstance().release();
        searchEdit.removeTextChangedListener(searchWatcher);
        // The adapter holds the cursor passed to loadCursor, so it is closed here along with the
        // fragment.
        if (adapter != null) {
            adapter.closeCursor();
        }
        imageCache.clear();
    }

    //-----------------------------------------------------------------------
    // support methods
    //-----------------------------------------------------------------------

    final boolean isOwnerOrLeader() {
        // Reads selectedMember, so it must run after findGroupMember in the same task. A null
        // selectedMember gives false; for example, leaderType 2 gives true, which makes the task
        // call queryGroupMembers(true, groupId).
        if (selectedMember != null) {
            // member type: 1 = owner, 2 = leader
            switch (selectedMember.leaderType) {
                case 1:
                case 2:
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean closeInputIfOpen() {
        // Acts only while attached and while loading is set; it returns true only when it actually
        // hid the keyboard.
        if ((isAdded()) && (loading)) {
            KeyboardUtils.hideKeyboard(activity, searchEdit);
            searchEdit.clearFocus();
            loading = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean canLeaveOnBack() {
        // A showing profile panel takes the back press: the panel is hidden and false keeps the
        // screen in place.
        ProfileViewer panel = ProfileViewer.getInstance();
        if (panel.isShowing()) {
            panel.hide();
            return false;
        }
        return true;
    }

    /**
     * Scans members in order and keeps any member whose real name, user name or department
     * matches. An empty filter returns an empty list, because matches rejects empty input.
     */
    ArrayList<TTTalkContent.MemberInfo> filterMembers(String filter) {
        ArrayList<TTTalkContent.MemberInfo> items = new ArrayList<TTTalkContent.MemberInfo>();
        for (TTTalkContent.MemberInfo member : members) {
            if ((matches(member.userNameReal, filter)) ||
                (matches(member.userName, filter)) ||
                (matches(member.deptName, filter))) {
                items.add(member);
            }
        }
        return items;
    }

    /**
     * Case-insensitive; true when the filter contains the whole text (text "kim" and filter "kim
     * lee" match) or when SearchMatcher accepts the pair. Null or empty on either side never
     * matches.
     */
    private boolean matches(String text, String filter) {
        if ((TextUtils.isEmpty(filter)) || (TextUtils.isEmpty(text))) return false;
        String key = text.toLowerCase();
        String term = filter.toLowerCase();
        return (((term.contains(key)) ||
                 (TaskExecutor.SearchMatcher.matches(key, term))));
    }

    /**
     * Initial load task: it runs the store query off the main thread, then removes the loading
     * footer and hands the cursor to the adapter. execute() runs it through TaskExecutor.
     */
    class MemberLoadTask extends AsyncTask<Void, Void, Cursor> implements MarkerListener {
        @Override
        protected Cursor doInBackground(Void... items) {
            Cursor cursor = null;
            if (groupId != null) {
                // Own membership is looked up first because isOwnerOrLeader reads it to pick which
                // member query runs.
                selectedMember = store.findGroupMember(groupId, userId);
                cursor = store.queryGroupMembers(isOwnerOrLeader(), groupId);

            } else {
                cursor = store.getSelfSortedUsers();
            }
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // Removing the footer here ends the loading indicator once the first result has
            // arrived.
            listView.removeFooterView(loadState);
            adapter.loadCursor(cursor);
            adapter.notifyDataSetChanged();
            // Clearing loadTask lets later change callbacks start MemberQueryTask refreshes.
            loadTask = null;
        }
        public void execute() {
            TaskExecutor.executeTask(this);
        }
    }

    /**
     * Refresh task tracked in taskRegistry. It runs the same query as MemberLoadTask, but swaps
     * cursors instead of touching the footer.
     */
    private class MemberQueryTask extends AsyncTaskWrapper<Void, Void, Cursor> {
        public MemberQueryTask(AsyncTaskWrapper.TaskRegistry registry) {
            super(registry);
        }
        @Override
        protected Cursor doInBackground(Void... items) {
            Cursor cursor = null;
            if (groupId != null) {
                selectedMember = store.findGroupMember(groupId, userId);
                cursor = store.queryGroupMembers(isOwnerOrLeader(), groupId);

            } else {
                cursor = store.getSelfSortedUsers();
            }
            return cursor;
        }
        @Override
        protected void onResult(Cursor cursor) {
            super.onResult(cursor);
            // The previous cursor is closed before the new one is loaded, so only one cursor stays
            // open at a time.
            adapter.closeCursor();
            adapter.loadCursor(cursor);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares user ids with the current user's own membership row; the result is false when
     * either side is null.
     */
    boolean isSelfMember(TTTalkContent.GroupInfo member) {
        if ((selectedMember != null) && (member != null)) {
            return selectedMember.userId.equals(member.userId);
        }
        return false;
    }
    /**
     * The same check as isSelfMember, applied to MemberInfo rows.
     */
    boolean isSelfMemberItem(TTTalkContent.MemberInfo member) {
        if ((selectedMember != null) && (member != null)) {
            return selectedMember.userId.equals(member.userId);
        }
        return false;
    }

    @Override
    public void onUsersLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.UserInfo[] users) {
        // Skipped in privacy mode with a group, where members come from the server, and skipped
        // once the fragment is detached.
        if ((groupId == null) || (!AppConfig.FeatureFlags.isOptionPrivacy())) {
            if (!isAdded()) {
                return;
            }
            // Evicts cached bitmaps of the changed users so their new photos load; users must not
            // be null.
            for (TTTalkContent.UserInfo user : users) {
                imageCache.removeBitmap(user.userId);
            }
            // Starts a tracked refresh only when no MemberLoadTask is pending.
            if (loadTask == null) {
                (new MemberQueryTask(taskRegistry)).executeTracked();
            }
        }
    }
    @Override
    public void onAttachmentsLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Attachment[] attachments) {
        if ((groupId == null) || (!AppConfig.FeatureFlags.isOptionPrivacy())) {
            if (!isAdded()) {
                return;
            }
            // Only attachments for this group trigger a refresh, judged by the first attachment's
            // groupId; a batch whose first item belongs to another group leaves the list alone.
            if ((groupId != null) &&
                (attachments != null) && (attachments.length > 0)) {
                if ((groupId.equals(attachments[0].groupId)) &&
                    (loadTask == null)) {
                    (new MemberQueryTask(taskRegistry)).executeTracked();
                }
            }
        }
    }

    @Override
    public int getScreenId() {
        return 7;
    }
}
