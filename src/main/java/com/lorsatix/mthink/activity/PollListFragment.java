/*
 * Shows a paged list of polls, either for one group or without a group, loading 20 per page
 * through ServerApi with results handled by PollListCallback. onCreate reads the arguments and
 * registers listeners with ChatService and ChannelHolder, onCreateView builds the views and
 * requests page 1 of the current category, and onDestroy unregisters the listeners. Helper objects
 * built in the constructor each hold this fragment and drive scrolling, pull refresh, load more,
 * clicks and push updates. The onPoll callbacks merge single-poll changes into the shared polls
 * list and adapter.
 */
package com.lorsatix.mthink.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.net.HttpRequests.HttpTask;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.view.LoadState;
import com.lorsatix.mthink.ui.view.animation.PropertyAnimatorCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.lorsatix.mthink.ui.view.material.widget.SnackBar;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class PollListFragment extends PhotoPickerFragment {
    private TextView titleText;
    private Button leftButton;
    private Button rightButton;
    TextView processCategoryText;
    TextView endCategoryText;
    ViewGroup statusContainer;
    View loadingView;
    Button writeButton;
    SnackBar errorSnackBar;
    /**
     * Footer of the adapter; its visibility is the more-loading flag read by isMoreLoading and set
     * by setMoreLoad, and it also shows the empty-data state.
     */
    LoadState loadState;
    SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Adapter built over polls in onCreateView; code that edits polls directly notifies it
     * afterwards, as onPollRemoved does.
     */
    ParallaxRecyclerAdapter<TTTalkContent.Poll> adapter;
    ArrayList<TTTalkContent.Poll> polls;
    private ChatService chatService;
    /**
     * Read once at construction, so it holds the user id current at that moment.
     */
    final String userId;
    private boolean hasTitle;
    String groupId;
    private TTTalkContent.ChannelStore groupStore;
    ChannelHolder channelHolder;
    RequestManager requestManager;
    AppConfig.BadgeCounter badgeCounter;
    /**
     * Latest list request; onCreateView cancels it before starting a new one, and
     * isHttpTaskRunning checks it.
     */
    HttpTask httpTask;
    AppDialog progressDialog;
    /**
     * Set in onCreate to the wall-clock time in milliseconds; this class only stores it.
     */
    long createdTime;
    private UploadCallback httpListener;
    private final AccelerateDecelerateInterpolator interpolator;
    /**
     * Last requested write button state, so animateWriteButton can skip repeated requests.
     */
    private boolean writeButtonHidden;
    private RecyclerView.OnScrollListener scrollListener;
    private ChatService.ContentListener contentListener;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private ParallaxRecyclerAdapter.LoadMoreListener loadMoreListener;
    private ParallaxRecyclerAdapter.ItemClickListener itemClickListener;
    private View.OnClickListener clickListener;
    private ParallaxRecyclerAdapter.OnImageSwipeListener imageSwipeListener;
    /**
     * Category passed to loadPolls; it starts at 0, and onPollUpdated and onPollRemoved act only
     * while it is 0.
     */
    int category;
    PollListListener listener;
    TTTalkActivity activity;
    LayoutInflater mLayoutInflater;
    LinearLayoutManager layoutManager;

    /**
     * Callback stored through setListener; this class does not call it itself.
     */
    public interface PollListListener {
        void onListChanged(PollListFragment pollListFragment);

        void onPollIdChanged(PollListFragment pollListFragment, String str);

        void onPollSelected(PollListFragment pollListFragment, String str, TTTalkContent.Poll poll);
    }

    /**
     * View lookups happen once per row in the constructor, so binding a row only sets values.
     */
    static class PollViewHolder extends RecyclerView.ViewHolder {
        public TTTalkContent.Poll poll;
        public ImageView userPhoto;
        public TextView nameText;
        public TextView titleText;
        public TextView contentText;
        public TextView timeText;
        public TextView stateText;

        public PollViewHolder(View itemView) {
            super(itemView);
            this.poll = null;
            this.userPhoto = (ImageView) ViewUtils.findView(itemView, R.id.user_photo_image);
            this.nameText = (TextView) ViewUtils.findView(itemView, R.id.poll_item_name);
            this.titleText = (TextView) ViewUtils.findView(itemView, R.id.poll_item_title);
            this.contentText = (TextView) ViewUtils.findView(itemView, R.id.poll_item_content);
            this.timeText = (TextView) ViewUtils.findView(itemView, R.id.poll_item_atetime);
            this.stateText = (TextView) ViewUtils.findView(itemView, R.id.poll_item_state);
        }
    }

    /**
     * Every helper listener receives this fragment and reads or changes its fields; none is
     * registered until onCreate and onCreateView.
     */
    public PollListFragment() {
        this.category = 0;
        this.listener = null;
        this.activity = null;
        this.mLayoutInflater = null;
        this.layoutManager = null;
        this.titleText = null;
        this.leftButton = null;
        this.rightButton = null;
        this.processCategoryText = null;
        this.endCategoryText = null;
        this.statusContainer = null;
        this.loadingView = null;
        this.writeButton = null;
        this.errorSnackBar = null;
        this.loadState = null;
        this.refreshLayout = null;
        this.recyclerView = null;
        this.adapter = null;
        this.polls = new ArrayList<>();
        this.chatService = null;
        this.userId = AppConfig.DeviceInfo.getUserId();
        this.hasTitle = false;
        this.groupId = null;
        this.groupStore = TTTalkContent.ChannelStore.getInstance();
        this.channelHolder = null;
        this.requestManager = null;
        this.badgeCounter = AppConfig.BadgeCounter.getInstance();
        this.httpTask = null;
        this.progressDialog = null;
        this.createdTime = 0L;
        this.httpListener = new PollListCallback(this);
        this.interpolator = new AccelerateDecelerateInterpolator();
        this.writeButtonHidden = false;
        this.scrollListener = new ScrollDirectionListener(this);
        this.contentListener = new PollPushListener(this);
        this.refreshListener = new PollRefreshListener(this);
        this.loadMoreListener = new PollLoadMoreListener(this);
        this.itemClickListener = new PollItemClickListener(this);
        this.clickListener = new PollComposeClickListener(this);
        this.imageSwipeListener = new PollListAdapter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is assigned in onCreate, which runs before onActivityCreated, so it is non-null
        // here.
        this.activity.onFragmentAttached(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments are required: create and createForGroup both set them, and a fragment made
        // without arguments fails on this line.
        this.hasTitle = arguments.getBoolean("tttalk_fragment_title_has", false);
        this.groupId = arguments.getString("tttalk_fragment_group_id");
        this.createdTime = System.currentTimeMillis();
        this.activity = (TTTalkActivity) getActivity();
        this.chatService = ChatService.getInstance(this.activity);
        // Registered here and removed in onDestroy, so these listeners span the fragment's whole
        // life and not only its view's.
        this.chatService.addListener(this.contentListener);
        this.requestManager = ImageLoader.getManager(this);
        this.channelHolder = ChannelHolder.getInstance(this.activity);
        this.channelHolder.addChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run more than once for the same instance, so a request still in flight
        // is cancelled and old polls are cleared before the new page-1 load.
        TaskUtils.cancelTask(this.httpTask);
        this.polls.clear();
        View rootView = inflater.inflate(R.layout.poll_list_fragment, container, false);
        this.mLayoutInflater = inflater;
        this.layoutManager = new LinearLayoutManager(this.activity);
        Resources localResources = getResources();
        if (AppLog.fileLogEnabled) {
            AppLog.debug("PollListFragment", "onCreateView - create view of NoticeListFragment");
        }
        View findView = ViewUtils.findView(rootView, R.id.layout_title);
        // Title views are looked up only with a title; otherwise leftButton stays null.
        if (this.hasTitle) {
            this.titleText = (TextView) ViewUtils.findView(findView, R.id.title_title_text);
            this.leftButton = (Button) ViewUtils.findView(findView, R.id.title_left_button);
            this.rightButton = (Button) ViewUtils.findView(findView, R.id.title_right_button);
            this.leftButton.setOnClickListener(this.clickListener);
            this.rightButton.setVisibility(View.INVISIBLE);
            this.titleText.setText(R.string.side_menu_poll);
        } else {
            findView.setVisibility(View.GONE);
        }
        this.refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(rootView, R.id.refresh_layout);
        this.refreshLayout.setOnRefreshListener(this.refreshListener);
        int dimension = (int) localResources.getDimension(R.dimen.title_bar_height);
        // The spinner starts one title bar height above the top and ends one below it; with a 56
        // px bar it travels from -56 to 56.
        this.refreshLayout.setProgressViewOffset(false, -dimension, dimension);
        // Pull refresh is off from the start, and loadPolls also disables it at each request.
        this.refreshLayout.setEnabled(false);
        TTTalkContent.GroupSummary groupSummary = null;
        // A group summary is looked up only with a group id; createForGroup sets both a group id
        // and a title, which is what gives leftButton a value in the branch below.
        if (hasGroupId()) {
            groupSummary = this.groupStore.getGroup(this.groupId);
        }
        if (groupSummary != null) {
            View findView2 = ViewUtils.findView(findView, R.id.title_background);
            int paletteColor = AppConfig.getColor(groupSummary.groupColor);
            findView2.setBackgroundColor(paletteColor);
            this.leftButton.setBackgroundResource(R.drawable.btn_title_close_selector);
            this.refreshLayout.setColorSchemeColors(paletteColor);
        } else {
            this.refreshLayout.setColorSchemeColors(localResources.getColor(R.color.title_bar_background_color));
        }
        this.endCategoryText = (TextView) ViewUtils.findView(rootView, R.id.poll_category_end);
        this.processCategoryText = (TextView) ViewUtils.findView(rootView, R.id.poll_category_process);
        this.endCategoryText.setOnClickListener(this.clickListener);
        this.processCategoryText.setOnClickListener(this.clickListener);
        // The process tab starts out selected while category is 0, the category loaded below.
        this.processCategoryText.setSelected(true);
        this.writeButton = (Button) ViewUtils.findView(rootView, R.id.write_poll_button);
        this.writeButton.setOnClickListener(this.clickListener);
        this.statusContainer = (ViewGroup) ViewUtils.findView(rootView, R.id.container_status);
        this.loadingView = inflater.inflate(R.layout.layout_loading, null);
        this.loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // loadState is inflated here and later handed to the adapter as its load-more footer.
        this.loadState = (LoadState) inflater.inflate(R.layout.load_state, this.recyclerView, false);
        this.loadState.setTextColor(localResources.getColor(R.color.item_text_gray_color));
        this.loadState.setTextBackgroudResource(R.color.color_feed_list_background);
        this.errorSnackBar = (SnackBar) ViewUtils.findView(rootView, R.id.error_snack_bar);
        this.recyclerView = (RecyclerView) ViewUtils.findView(rootView, R.id.recycler_view);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.getItemAnimator().setAddDuration(300L);
        this.adapter = new ParallaxRecyclerAdapter<>(this.recyclerView, this.polls);
        this.adapter.setParallaxEnabled(false);
        this.adapter.setLoadMoreView(this.loadState, this.loadMoreListener);
        this.adapter.setOnImageSwipeListener(this.imageSwipeListener);
        this.adapter.setOnScrollListener(this.scrollListener);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setItemClickListener(this.itemClickListener);
        // The full-screen loading view is added before the request starts; isLoadingShown reports
        // true while it has this parent.
        this.statusContainer.addView(this.loadingView);
        // Page numbers start at 1 and the initial request code is 0.
        this.httpTask = loadPolls(this.category, 0, 1);
        return rootView;
    }

    /**
     * Removes the listeners added in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.chatService.removeListener(this.contentListener);
        this.channelHolder.removeChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Arguments with no title and no group id, so the fragment hides its title bar and uses the
     * request without a group.
     */
    public static PollListFragment create() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("tttalk_fragment_title_has", false);
        PollListFragment pollListFragment = new PollListFragment();
        pollListFragment.setArguments(bundle);
        return pollListFragment;
    }

    /**
     * True while the load-more footer is visible.
     */
    final boolean isMoreLoading() {
        return this.loadState.getVisibility() == View.VISIBLE;
    }

    private boolean hasGroupId() {
        return !TextUtils.isEmpty(this.groupId);
    }

    /**
     * Returns whether httpTask is running and logs an error when it is.
     */
    final boolean isHttpTaskRunning() {
        boolean isRunning = TaskUtils.isRunning(this.httpTask);
        if (isRunning) {
            AppLog.error("PollListFragment", "isHttpTaskRunning - HttpTask is running !!!!");
        }
        return isRunning;
    }

    /**
     * True while loadingView is attached to a parent, which onCreateView sets by adding it to
     * statusContainer.
     */
    final boolean isLoadingShown() {
        return this.loadingView.getParent() != null;
    }

    /**
     * Returns true and shows the empty-data text when polls is empty; otherwise hides every footer
     * state and returns false.
     */
    final boolean updateEmptyState() {
        if (this.polls.isEmpty()) {
            this.loadState.showEmptyData();
            return true;
        }
        this.loadState.hideAll();
        return false;
    }

    /**
     * The user cannot cancel this dialog; DismissClearListener3 runs when it is dismissed.
     */
    final void showProgressDialog() {
        this.progressDialog = LoadingDialog.show(this.activity);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setOnDismissListener(new DismissClearListener3(this));
        this.progressDialog.show();
    }

    /**
     * An added poll is not inserted: an existing poll with the same id is marked joined, and an
     * unknown id changes nothing.
     */
    @Override
    public void onPollAdded(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Poll poll) {
        if (isAdded()) {
            markPollRead(poll);
        }
    }

    @Override
    public void onPollUpdated(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Poll poll) {
        if (isAdded()) {
            // Only category 0 takes updates, and a null poll or one with an empty id is ignored.
            if (this.category != 0 || poll == null || TextUtils.isEmpty(poll.pollId)) {
                return;
            }
            // Both branches insert the poll at position 0; when the list is at the top and the
            // first visible row is 0, it also scrolls to 0 so the new row comes into view.
            if (this.adapter.isAtTop()) {
                this.adapter.insertItem(poll, 0);
                if (this.layoutManager.findFirstVisibleItemPosition() == 0) {
                    this.layoutManager.scrollToPosition(0);
                    return;
                }
                return;
            }
            this.adapter.insertItem(poll, 0);
        }
    }

    @Override
    public void onPollRemoved(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Poll poll) {
        if (isAdded() && this.category == 0) {
            // Matching is by pollId, and only the first poll with that id is removed.
            TTTalkContent.Poll findPoll = findPoll(poll.pollId);
            if (findPoll != null) {
                this.polls.remove(findPoll);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getScreenId() {
        return 29;
    }

    public int getCategory() {
        return this.category;
    }

    /**
     * Linear scan that returns the first poll with an equal id, or null for an empty id or no
     * match.
     */
    private TTTalkContent.Poll findPoll(String pollId) {
        if (!TextUtils.isEmpty(pollId)) {
            Iterator it = this.polls.iterator();
            while (it.hasNext()) {
                TTTalkContent.Poll poll = (TTTalkContent.Poll) it.next();
                if (pollId.equals(poll.pollId)) {
                    return poll;
                }
            }
        }
        return null;
    }

    /**
     * Shows or hides the load-more footer; isMoreLoading reads the same visibility.
     */
    void setMoreLoad(boolean more) {
        if (AppLog.fileLogEnabled) {
            AppLog.debug("PollListFragment", "setMoreLoad - more=" + more);
        }
        if (more) {
            this.loadState.setVisibility(View.VISIBLE);
        } else {
            this.loadState.setVisibility(View.GONE);
        }
    }

    /**
     * Arguments carry the group id and ask for a title, so the list uses the group request and
     * colors the title bar from the group's color.
     */
    public static PollListFragment createForGroup(String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString("tttalk_fragment_group_id", groupId);
        bundle.putBoolean("tttalk_fragment_title_has", true);
        PollListFragment pollListFragment = new PollListFragment();
        pollListFragment.setArguments(bundle);
        return pollListFragment;
    }

    public void setListener(PollListListener pollListener) {
        this.listener = pollListener;
    }

    /**
     * Sets joined on the matching poll and redraws the whole list; does nothing when the id is not
     * listed.
     */
    private void markPollRead(TTTalkContent.Poll poll) {
        TTTalkContent.Poll findPoll = findPoll(poll.pollId);
        if (findPoll != null) {
            findPoll.joined = true;
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every request asks for 20 polls per page; a non-empty groupId selects the group request,
     * otherwise the one without a group. Example: loadPolls(0, 0, 2) with no group asks for the
     * second page of 20 in category 0.
     */
    HttpTask loadPolls(int category, int requestCode, int page) {
        // Swipe refresh is disabled at the start of each request.
        this.refreshLayout.setEnabled(false);
        if (hasGroupId()) {
            return ServerApi.requestGroupPollList(this.activity, requestCode, this.groupId, category, page, 20, this.httpListener);
        }
        return ServerApi.requestPollList(this.activity, requestCode, category, page, 20, this.httpListener);
    }

    void animateWriteButton(boolean hidden) {
        // Only a change of state animates; calling with the current state does nothing.
        if (this.writeButtonHidden != hidden) {
            this.writeButtonHidden = hidden;
            float dimension = getResources().getDimension(R.dimen.floating_button_animation_scope);
            // Hiding moves the button down by floating_button_animation_scope over 300 ms, and
            // showing returns it to 0; with a 100 px scope, hiding animates translationY from 0 to
            // 100.
            PropertyAnimatorCompat b = PropertyAnimatorCompat.ofFloat(this.writeButton, "translationY", !this.writeButtonHidden ? 0.0f : dimension);
            b.setDuration(300L);
            b.setInterpolator(this.interpolator);
            // Clickability changes at once, before the animation ends, so the button ignores taps
            // as soon as hiding starts.
            this.writeButton.setClickable(!hidden);
            b.start();
        }
    }
}
