/*
 * Shows a paged, searchable list of notices for one category in a RecyclerView, with
 * swipe-to-refresh, a load-more footer and a selection mode for deleting several notices. onCreate
 * reads the arguments set by the static factories and registers this fragment with ChannelHolder
 * and a push listener with ChatService; onDestroy removes both. onCreateView rebuilds every view,
 * clears the list and starts the first request, whose callback fills the shared notices list that
 * the adapter displays. Selection mode keeps the chosen ids in selectedIds and shows a bottom
 * button bar that animateButtons slides in and out.
 */
package com.lorsatix.mthink.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.net.HttpRequests;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.store.TTTalkContent.Notice;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.view.LoadState;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.lorsatix.mthink.ui.view.material.widget.SnackBar;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class NoticeListFragment extends PhotoPickerFragment {

	/**
	 * Set from the arguments; decides whether the title bar is wired up or hidden.
	 */
	private boolean hasTitleBar = false;
	private LinearLayoutManager layoutManager = null;
	
	/**
	 * Receives readiness and click events; it is assigned through setListener and may stay null.
	 */
	OnNoticeActionListener listener = null;
	
	TTTalkActivity activity = null;
	
	LayoutInflater mLayoutInflater = null;

	
	View titleLayout = null;
	TextView titleText = null;
	private Button titleLeftButton = null;
	private Button titleRightButton = null;
	private Button titleSubRightButton = null;
	
	ViewGroup    statusContainer = null;
	View         loadingView = null;
	SnackBar     errorSnackBar = null;
	/**
	 * Footer view that the adapter uses as its load-more row; it also shows the empty-data
	 * message.
	 */
	LoadState loadState = null;
	
	SwipeRefreshLayout   refreshLayout = null;
	private RecyclerView recyclerView = null;
	
	View   buttonsLayout = null;
	private Button deleteButton = null;
	private Button cancelButton = null;
	
	ParallaxRecyclerAdapter<Notice> adapter = null;
	
	/**
	 * The adapter reads this same list instance, so a change made here appears only after the
	 * adapter is notified.
	 */
	ArrayList<Notice> notices = new ArrayList<Notice>();
	/**
	 * Ids of the notices chosen in selection mode; cleared whenever the button bar is hidden.
	 */
	HashSet<String>      selectedIds = new HashSet<String>();
	
	AppConfig.BadgeCounter counter = AppConfig.BadgeCounter.getInstance();
	
	private ChatService        messageCenter = null;
	/**
	 * Created with the fragment so that onCreate registers the same instance that onDestroy later
	 * removes.
	 */
	private ChatService.ContentListener stateListener = new NoticePushListener(this);
	
	ChannelHolder    registry = null;
	/**
	 * Handle to the latest list request, kept so onCreateView can cancel it before starting a new
	 * one.
	 */
	HttpRequests.HttpTask  httpTask = null;
	
	EditText   searchEdit = null;
	/**
	 * When true, closeInputIfOpen hides the keyboard for searchEdit and sets this back to false.
	 */
	boolean    searchOpen = false;
	
	/**
	 * Category sent with every list request; it falls back to "G000" when the argument is absent.
	 */
	String   noticeCategory = null;
	private String   noticeTitle = null;
	
	/**
	 * Set once in onCreate to the current time in milliseconds.
	 */
	long      createdTime = 0;
	
	/**
	 * Checked by animateButtons so that a new bar animation cannot start while this is true.
	 */
	boolean  animating = false;
	
	public NoticeListFragment() {
		super();
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity.onFragmentAttached(this);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// The factories always set arguments, so getArguments is expected to be non-null here; a
		// missing key takes the default given in its call.
		Bundle args = getArguments();
		
		hasTitleBar = args.getBoolean("tttalk_fragment_title_has", false);
		noticeCategory = args.getString("tttalk_fragment_notice_category", "G000");
		noticeTitle = args.getString("tttalk_fragment_notice_title", getString(R.string.side_menu_notice));

		// The host must be a TTTalkActivity, or this cast throws ClassCastException.
		activity = (TTTalkActivity) getActivity();
		
		registry = ChannelHolder.getInstance(activity);
		
		// Both registrations are undone in onDestroy rather than when the view goes away, so they
		// last across a recreated view.
		registry.addChangeListener(this);
		
		messageCenter = ChatService.getInstance(activity);
        messageCenter.addListener(stateListener);

		createdTime = System.currentTimeMillis();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view can be built more than once for one fragment, so any request still running is
		// cancelled and the old rows are dropped before starting over.
		TaskUtils.cancelTask(httpTask);
		notices.clear();

		View   view = inflater.inflate(R.layout.notice_list_fragment, container, false);
		
		mLayoutInflater = inflater;
		layoutManager = new LinearLayoutManager(activity);
		
		Resources  resources = getResources();

		if (AppLog.fileLogEnabled) AppLog.debug("NoticeListFragment", "onCreateView - create view of NoticeListFragment");
		
		titleLayout = ViewUtils.findView(view, R.id.layout_title);
		if (hasTitleBar) {

			titleLayout = ViewUtils.findView(view, R.id.layout_title);
			titleText = (TextView) ViewUtils.findView(titleLayout, R.id.title_title_text);
			titleLeftButton = (Button) ViewUtils.findView(titleLayout, R.id.title_left_button);
			titleRightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_right_button);

			titleLeftButton.setOnClickListener(clickListener);
			titleRightButton.setOnClickListener(clickListener);

            titleRightButton.setBackgroundResource(R.drawable.btn_title_more_selector);
			titleRightButton.setVisibility(View.VISIBLE);
			titleText.setText(R.string.side_menu_notice);
		}
		else {

			// Without a title bar the status container's padding is cleared and the title layout
			// is hidden, so the content starts at the top.
			ViewUtils.findView(view,R.id.container_status).setPadding(0,0,0,0);

			titleLayout.setVisibility(View.GONE);
		}
		
		// A non-empty title from the arguments replaces the default title text.
		if (!TextUtils.isEmpty(noticeTitle)) {
			titleText.setText(noticeTitle);
		}
		
		// With feature four on, the sub-right button becomes a settings button, the left button is
		// hidden and both right buttons share clickListener.
		if (AppConfig.DeviceInfo.isFeatureFourEnabled()) {

			titleSubRightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_sub_right_button);

			titleSubRightButton.setVisibility(View.VISIBLE);
			titleLeftButton.setVisibility(View.INVISIBLE);
			titleRightButton.setVisibility(View.VISIBLE);

            titleRightButton.setBackgroundResource(R.drawable.btn_title_more_selector);

			titleRightButton.setOnClickListener(clickListener);
			titleSubRightButton.setOnClickListener(clickListener);
			
			styleButton(titleSubRightButton, R.string.settings_title);

			titleSubRightButton.setBackgroundResource(android.R.color.transparent);
		}

		statusContainer = (ViewGroup)ViewUtils.findView(view, R.id.container_status);
		loadingView = mLayoutInflater.inflate(R.layout.layout_loading, null);
		loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		errorSnackBar = (SnackBar) ViewUtils.findView(view, R.id.error_snack_bar);
		
		refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(view, R.id.refresh_layout);
		
		refreshLayout.setOnRefreshListener(refreshListener);
		refreshLayout.setColorSchemeColors(resources.getColor(R.color.title_bar_background_color));
		
		// Title bar height cast to whole pixels; for example, 96.0f becomes 96.
		int offset = (int) resources.getDimension(R.dimen.title_bar_height);
		
		// The refresh spinner starts one title bar height above the top and comes to rest one
		// height below it, for example from -96 to 96 pixels for a 96 pixel bar.
		refreshLayout.setProgressViewOffset(false, -offset, offset);

		// The search box becomes the adapter's header row, so it scrolls with the list.
		View   searchLayout = mLayoutInflater.inflate(R.layout.header_search, recyclerView, false);
		
		searchEdit = (EditText) ViewUtils.findView(searchLayout, R.id.edit_text_search);
		searchEdit.setHint(R.string.notice_serarch_hint);
		searchEdit.setOnTouchListener(new SearchFocusTouchListener(this));
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		
		Button headerDeleteButton = (Button) ViewUtils.findView(searchLayout, R.id.btn_delete_memeber);
		headerDeleteButton.setOnClickListener(clickListener);
		
		loadState = (LoadState) mLayoutInflater.inflate(R.layout.load_state, recyclerView, false);
		loadState.setTextColor(resources.getColor(R.color.item_text_gray_color));
		loadState.setTextBackgroudResource(R.color.color_feed_list_background);
		
		buttonsLayout = ViewUtils.findView(view, R.id.layout_buttons);
		deleteButton = (Button) ViewUtils.findView(view, R.id.btn_delete);
		cancelButton = (Button) ViewUtils.findView(view, R.id.btn_cancel);
		
		deleteButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		
		// The bar starts hidden; isButtonsShown reads this visibility to tell whether selection
		// mode is on.
		buttonsLayout.setVisibility(View.GONE);
		
		recyclerView = (RecyclerView) ViewUtils.findView(view, R.id.recycler_view);
		recyclerView.setLayoutManager(layoutManager);
		
		DefaultItemAnimator  animator = new DefaultItemAnimator();
		
		recyclerView.setItemAnimator(animator);
		recyclerView.getItemAnimator().setAddDuration(300L);
		
		adapter = new ParallaxRecyclerAdapter<Notice>(recyclerView, notices);
		
		adapter.setParallaxEnabled(false);
		adapter.setLoadMoreView(loadState, loadMoreListener);
		adapter.setOnImageSwipeListener(scrollListener);
		adapter.setHeaderView(searchLayout);
		
		recyclerView.setAdapter(adapter);
		adapter.setItemClickListener(itemListener);
		
		// The loading view stays in statusContainer until it is removed; isLoadingViewAttached
		// detects it through its parent.
		statusContainer.addView(loadingView);
		
		// The first page is requested only after the adapter and loading view exist, using request
		// type 0 and offset 1.
		httpTask = requestNotices(0, 1);

		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Removes the same listener objects added in onCreate, so the shared service and holder no
		// longer call into this fragment.
		messageCenter.removeListener(stateListener);

		registry.removeChangeListener(this);
	}

	/**
	 * Turns on the title bar and sets no title or category, so onCreate uses the default title and
	 * category.
	 */
	public static NoticeListFragment createDefault() {

		Bundle  args = new Bundle();
		
		args.putBoolean("tttalk_fragment_title_has", true);

		NoticeListFragment fragment = new NoticeListFragment();

		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * Builds the same arguments as createDefault: title bar on, with the defaults for title and
	 * category.
	 */
	public static NoticeListFragment createWithTitleBar() {
		
		Bundle  args = new Bundle();
		
		args.putBoolean("tttalk_fragment_title_has", true);

		NoticeListFragment fragment = new NoticeListFragment();

		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * Asks for confirmation before deleting every notice, and does nothing when the list is empty;
	 * ConfirmDialogListener2 receives the answer.
	 */
	final void deleteAll() {

		if (notices == null || notices.size() < 1) return;

		MessageDialog.show(activity, 4278190335L, R.string.notice_delete_all_question, new ConfirmDialogListener2(this)).show();
	}
	
	final boolean isLoadStateShown() {
		return loadState.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Reports whether the stored list request is running, and logs an error each time it is.
	 */
	final boolean isHttpTaskRunning() {

        boolean  ret = TaskUtils.isRunning(httpTask);

        if (ret) AppLog.error("NoticeListFragment", "isHttpTaskRunning - HttpTask is running !!!!");

        return	ret;
	}
	
	final boolean isButtonsShown() {
		return buttonsLayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * The loading view counts as shown while it has a parent, which is statusContainer after
	 * onCreateView.
	 */
	final boolean isLoadingViewAttached() {
		return loadingView.getParent() != null;
	}
	
	/**
	 * Asks for confirmation before marking every notice read, and does nothing when the list is
	 * empty; ConfirmDialogListener3 receives the answer.
	 */
	final void readAll() {

		if (notices == null || notices.size() < 1) return;

		MessageDialog.show(activity, 4278190335L, R.string.notice_read_all_question, new ConfirmDialogListener3(this)).show();
	}
	
	/**
	 * Returns true and shows the empty-data message when no notices are loaded; otherwise hides
	 * every state and returns false.
	 */
	final boolean updateEmptyState() {
		
		if (notices.isEmpty()) {

			loadState.showEmptyData();

			return true;
		}
		else {

			loadState.hideAll();

			return false;
		}
		
	}

	@Override
	public boolean closeInputIfOpen() {

        if (!isAdded()) return false;

		if (searchOpen) {
			
			KeyboardUtils.hideKeyboard(activity, searchEdit);
			
			searchOpen = false;
			
			return true;
		}
		else return false;
	}

	@Override
	public boolean canLeaveOnBack() {

		if (isButtonsShown()) {

			animateButtons(false);

			selectedIds.clear();

			adapter.notifyDataSetChanged();

			return false;
		}
		else return true;

	}

	/**
	 * Removes each selected notice from the adapter and lowers the badge count once for each
	 * unread one; for example, three selected with two unread lowers it by two. Selection mode
	 * then ends, and a refresh runnable is posted 500 ms later.
	 */
	void deleteSelected(String creatorId) {

		if (!isAdded()) return;

		if (notices.size() < 1) return;

		Iterator<String> iter = selectedIds.iterator();

		String  noticeId = null;

		while (iter.hasNext()) {

			noticeId = iter.next();

			Notice item = findNotice(noticeId);

			// Removing an unread notice lowers the badge count
			if (!item.read) {
                counter.addChatCount(-1);
            }

			adapter.removeItem(item);
		}

		animateButtons(false);

		selectedIds.clear();
		
		recyclerView.postDelayed(new ChattRefreshRunnable2(this), 500L);
	}
	
	/**
	 * Shows the delete question; GroupActionClickListener receives creatorId along with the
	 * answer.
	 */
	void confirmDelete(String creatorId) {
		
		MessageDialog.show(activity, 4278190335L, R.string.message_delete_question, new GroupActionClickListener(this, creatorId)).show();
	}
	
	/**
	 * Handles a deletion reported for one id by removing only the first notice with that id, then
	 * leaves selection mode if it is on. Calling remove inside the loop works only because break
	 * follows it at once.
	 */
	public void onNoticeDeleted(AsyncTaskWrapper.TaskRegistry registry, String id) {

		if (!isAdded()) return;

		if (notices.size() < 1) return;
		
		for (int i = 0 ; i < notices.size(); i++) {
			
			Notice notice = notices.get(i);
			
			if (!notice.noticeId.equals(id)) {
				continue;
			}
			else {
				notices.remove(i);
				
				adapter.notifyDataSetChanged();
				
				if (AppLog.fileLogEnabled) AppLog.debug("NoticeListFragment", "onNoticeDeleted - item=" + notice.toString());
				
				break;
			}
		}
		
		if (isButtonsShown()) {

			animateButtons(false);

			selectedIds.clear();

			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Marks every notice with that id as read and redraws the list.
	 */
	public void onNoticeRead(AsyncTaskWrapper.TaskRegistry registry, String id) {

        // Read flags are updated locally only when feature four is enabled.
        if (notices != null && AppConfig.DeviceInfo.isFeatureFourEnabled()) {

            for (int i = 0 ; i < notices.size(); i++) {

                Notice notice = notices.get(i);

                if (notice.noticeId.equals(id)) notice.read = true;
            }

            adapter.notifyDataSetChanged();
        }

	}
	
	/**
	 * Slides the button bar in or out over 300 ms. Showing starts it half transparent and pushed
	 * down by the bottom bar height, then moves it to full opacity at translation 1, for example
	 * from 112 to 1 pixels; hiding moves it back down by that height and fades it to 0.5.
	 */
	void animateButtons(boolean show) {
		
		Resources  res = getResources();
		
		float offset = res.getDimension(R.dimen.bottom_bar_height);
		
		// While animating is true every call returns at once, so a toggle during a running
		// animation is dropped; this method only sets the flag, and the listener passed to the
		// animator receives its callbacks.
		if (animating) return;
		
		animating = true;
		
		if (show) {
			
			androidx.core.view.ViewCompat.setAlpha(buttonsLayout, 0.5f);

			androidx.core.view.ViewCompat.setTranslationY(buttonsLayout, offset);

			androidx.core.view.ViewPropertyAnimatorCompat  animator = androidx.core.view.ViewCompat.animate(buttonsLayout);

			animator.alpha(1f);

			animator.translationY(1f);

			animator.setDuration(300L);

			animator.setListener(new AnimatorHideListener(this));

			animator.start();
		}
		else {
			
			androidx.core.view.ViewPropertyAnimatorCompat	 animator = androidx.core.view.ViewCompat.animate(buttonsLayout);

			animator.translationY(offset);

			animator.alpha(0.5f);

			animator.setDuration(300L);

			animator.setListener(new ChattHideAnimatorListener(this));

			animator.start();
		}
	}
	
	/**
	 * These field initializers run while the fragment is constructed, so they are already non-null
	 * when onCreateView hands them to views.
	 */
	private SwipeRefreshLayout.OnRefreshListener  refreshListener = new RefreshListener(this);
	
	private ParallaxRecyclerAdapter.LoadMoreListener loadMoreListener = new NoticeLoadMoreListener(this);
	private ParallaxRecyclerAdapter.ItemClickListener itemListener = new NoticeItemClickListener(this);
	
	private View.OnClickListener  clickListener = new ActionButtonClickListener(this);
	
	private ParallaxRecyclerAdapter.OnImageSwipeListener scrollListener = new NoticeListAdapter(this);
	
	/**
	 * Disables swipe refresh while the request runs and asks for a page of 20 notices at the given
	 * offset, filtered by the current search text and noticeCategory; onCreateView keeps the
	 * returned task in httpTask so it can be cancelled.
	 */
	HttpRequests.HttpTask requestNotices(int reqType, int offset) {
		
		refreshLayout.setEnabled(false);

		return ServerApi.requestNoticeList(activity, reqType, offset, 20, searchEdit.getText().toString(), noticeCategory, new NoticeListCallback2(this));
	}
	
	/**
	 * Builds a fragment with the title bar on and its own title and category.
	 */
	public static NoticeListFragment createForNotice(String title, String category) {
		
		Bundle  args = new Bundle();
		
		args.putBoolean("tttalk_fragment_title_has", true);
		args.putString("tttalk_fragment_notice_title", title);
		args.putString("tttalk_fragment_notice_category", category);

		NoticeListFragment fragment = new NoticeListFragment();

		fragment.setArguments(args);
		
		return fragment;
	}

	/**
	 * Set listener
	 */
	public void setListener(OnNoticeActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Linear search by id that returns null when no notice matches; noticeId must be non-null
	 * because equals is called on it.
	 */
	private Notice findNotice(String noticeId) {
		
		for (Notice item : notices) {

			if (noticeId.equals(item.noticeId)) return item;
		}
		
		return null;
	}
    
    /**
     * Makes the load-more footer visible when more is true, and otherwise removes it from the
     * layout.
     */
    void setMoreLoadVisible(boolean more) {
    	
    	if (AppLog.fileLogEnabled) AppLog.debug("NoticeListFragment", "setMoreLoad - more=" + more);
    	
    	if (more) loadState.setVisibility(View.VISIBLE);
    	else     loadState.setVisibility(View.GONE);
    }
	
	@Override
	public int getScreenId() {
		return 25;
	}

	/**
	 * Holder
	 */
	static class NoticeViewHolder extends RecyclerView.ViewHolder {

		public View itemCheckLayout;
		public CheckBox itemCheckBox;
		public TextView senderText;
		public TextView titleText;
		public TextView datetimeText;
		public ImageView     attachFileIcon;
		public TextView     attachFileText;
		
		Notice notice = null;
		
		/**
		 * Looks up each of the row's views once when the holder is created, so binding can reuse
		 * them; notice can hold the row's item.
		 */
		public NoticeViewHolder(View itemView) {

			super(itemView);

			senderText = (TextView) ViewUtils.findView(itemView, R.id.notice_sender_text);
			titleText = (TextView) ViewUtils.findView(itemView, R.id.notice_title_text);
			datetimeText = (TextView) ViewUtils.findView(itemView, R.id.notice_atetime_text);
			attachFileText = (TextView)ViewUtils.findView(itemView, R.id.notice_attach_file_text);
			attachFileIcon = (ImageView)ViewUtils.findView(itemView, R.id.notice_attach_file_icon);
			itemCheckBox = (CheckBox) ViewUtils.findView(itemView, R.id.notice_item_chk);
			itemCheckLayout = (View) ViewUtils.findView(itemView, R.id.notice_item_chk_layout);
		}
	}

	/**
	 * Callbacks a host implements to learn when the fragment is ready and which notice was tapped,
	 * together with the title to show.
	 */
	public interface OnNoticeActionListener {
			
		public void onFragmentReady(NoticeListFragment fragment);
		
		public void onNoticeClicked(NoticeListFragment fragment, Notice item, String title);
	}

}
