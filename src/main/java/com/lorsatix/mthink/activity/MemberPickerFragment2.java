/*
 * Shows a member picker: a searchable, cursor-backed list of users and a horizontal strip of the
 * members chosen so far. onCreate reads an optional group id and the already-added ids from the
 * arguments. onCreateView builds the title bar, strip and list, then posts a runnable 300 ms
 * later. MemberCursorTask loads every user except the current one off the main thread and installs
 * the cursor in the list. Separate listener classes handle clicks, swipes, search text and row
 * binding, sharing this fragment's package-visible fields such as members, addedIds and the
 * adapters.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.common.MarkerListener;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.HttpRequests.HttpTask;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.CursorListAdapter;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lorsatix.mthink.ui.view.LoadState;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberPickerFragment2 extends PhotoPickerFragment {
	
	/**
	 * The host implements this to learn that the picker closed and which members were picked.
	 */
	public interface OnMemberPickListener {
		public void onPickerClosed(MemberPickerFragment2 fragment);
		public void onMembersPicked(MemberPickerFragment2 fragment, ArrayList<TTTalkContent.UserInfo> members);
	}

	/**
	 * Stays null until setListener is called.
	 */
	OnMemberPickListener		listener = null;

	/**
	 * Read in onCreateView and again when the load finishes. setMode must therefore run before the
	 * view is built for the title and buttons to match it.
	 */
	int							mode = NO_REQUEST;
	
	LayoutInflater				layoutInflater = null;
	Activity					activity = null;
	private LinearLayoutManager	layoutManager = null;
	private LoadState			loadState = null;
	private View				titleLayout = null;
	private View				titleBackgroundView = null;
	private TextView			titleText = null;
	private Button				leftButton = null;
	Button						rightButton = null;
	EditText					searchEditText = null;
	View						pickerHeaderLayout = null;
	RecyclerView				recyclerView = null;
	ParallaxRecyclerAdapter<TTTalkContent.UserInfo>	memberListAdapter = null;
	UiListView					listView = null;
	CursorListAdapter			cursorAdapter = null;
	private String				groupId;

	
	/**
	 * Holds the picked members shown in the strip. containsMember and findMember match its entries
	 * by userId.
	 */
	ArrayList<TTTalkContent.UserInfo>	members = new ArrayList<TTTalkContent.UserInfo>();
	/**
	 * Filled from the "pickfragment_added" argument in onCreate. It stays empty when that argument
	 * is missing or empty.
	 */
	ArrayList<String>			addedIds = new ArrayList<String>();
	
	TTTalkContent.ChannelStore	store = TTTalkContent.ChannelStore.getInstance();
	RequestManager					imageLoader = null;
	/**
	 * canLeaveOnBack cancels this task only when the field is non-null.
	 */
	MemberCursorTask			loadTask = null;
	
	/**
	 * closeInputIfOpen reads this flag and clears it after hiding the keyboard.
	 */
	boolean						keyboardVisible = false;
	
	/**
	 * Read once when the fragment is constructed. The load task leaves this user out of the list.
	 */
	String						currentUserId = AppConfig.DeviceInfo.getUserId();

	private LoadingDialog progressDialog = null;
	HttpTask dataRequest = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this.getActivity();
		// getArguments must not be null here. Each of the three factories sets a Bundle, and only
		// newInstanceForGroup supplies a group id.
		Bundle args = getArguments();
		groupId = args.getString("tttalk_fragment_group_id");

		ArrayList<String> addees = args.getStringArrayList("pickfragment_added");
		// A null or empty list leaves addedIds empty rather than failing.
		if (addees != null && !addees.isEmpty()) {
			addedIds.addAll(addees);
		}

		imageLoader = ImageLoader.getManager(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root must be a LinearLayout with layout transitions enabled, because the next
		// statement casts it and sets a 200 ms transition duration.
		View v = inflater.inflate (R.layout.member_picker_fragment, container, false);
		this.layoutInflater = inflater;
		
		((LinearLayout)v).getLayoutTransition().setDuration(200);

		// The horizontal manager belongs to the strip of picked members, not to the main list.
		layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		
		titleLayout = ViewUtils.findView(v, R.id.layout_title);
		titleLayout.setVisibility(View.VISIBLE);
		
		titleBackgroundView = ViewUtils.findView(titleLayout, R.id.title_background);
		titleText = (TextView)ViewUtils.findView(titleLayout, R.id.title_title_text);
		leftButton = (Button) ViewUtils.findView(titleLayout, R.id.title_left_button);
		rightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_right_button);
		
		leftButton.setOnClickListener(buttonClickListener);
		rightButton.setOnClickListener(buttonClickListener);
		
		// The action button starts disabled each time the view is built.
		rightButton.setEnabled(false);
		
		// The title takes the group's palette colour only when a group id was passed and the store
		// knows that group. Otherwise it keeps the layout's background.
		if (groupId != null) {
			TTTalkContent.GroupSummary group = store.getGroup(groupId);
			if (group != null) {
				int paletteColor = AppConfig.getColor(group.groupColor);
				titleBackgroundView.setBackgroundColor(paletteColor);
			}
		}
		
		leftButton.setBackgroundResource(R.drawable.btn_title_close_selector);
		// Mode 4 gives the invite title and button text. Any other value, including the default,
		// gives the add-member texts.
		if (mode == 4) {
			titleText.setText(R.string.chatt_zone_invite);
			styleButton(rightButton, R.string.action_invite);
		} else {
			titleText.setText(R.string.popup_title_pick_add_member);
			styleButton(rightButton, R.string.action_add);
		}
		
		if (AppLog.fileLogEnabled) {
			AppLog.debug ("MemberListFragment", "onCreateView - create view of MemberListFragment");
		}
		
		pickerHeaderLayout = ViewUtils.findView(v, R.id.picker_header_layout);
		// The picker header starts hidden.
		pickerHeaderLayout.setVisibility(View.GONE);
		
		recyclerView = (RecyclerView) ViewUtils.findView(v, R.id.recycler_header);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Items entering or leaving the strip animate over 300 ms.
		recyclerView.getItemAnimator().setAddDuration(300);
		recyclerView.getItemAnimator().setRemoveDuration(300);
		
		// The strip's adapter is built over members, with parallax turned off on the next line.
		memberListAdapter = new ParallaxRecyclerAdapter<TTTalkContent.UserInfo>(recyclerView, members);
		memberListAdapter.setParallaxEnabled (false);
		memberListAdapter.setOnImageSwipeListener(scrollListener);
		memberListAdapter.setItemClickListener(itemCallback);
		recyclerView.setAdapter(memberListAdapter);

		// The search box lives in a header inflated without a parent. It is attached to the list
		// as a header further down.
		View headerView = layoutInflater.inflate (R.layout.header_search, null);
		searchEditText = (EditText) ViewUtils.findView(headerView, R.id.edit_text_search);
		searchEditText.setHint(R.string.member_input_search_hint);
		searchEditText.addTextChangedListener(searchTextWatcher);
		searchEditText.setOnTouchListener(new UserTouchListener(this));
		
		Button deleteButton = (Button)ViewUtils.findView(headerView, R.id.btn_delete_memeber);
		deleteButton.setOnClickListener(buttonClickListener);
		
		// The load-state view is added as a footer only when the privacy option is on, yet it is
		// set to show progress either way.
		loadState = (LoadState) layoutInflater.inflate (R.layout.load_state, null);
		
		listView = (UiListView)ViewUtils.findView(v, R.id.list_member);
		listView.setOnListCurosrEventListener(cursorEventListener);
		listView.addHeaderView(headerView);
		if (AppConfig.FeatureFlags.isOptionPrivacy()) {
			listView.addFooterView(loadState);
		}
		listView.setOnItemClickListener(itemClickListener);
		// On the first pass cursorAdapter is still null. MemberCursorTask.onPostExecute creates it
		// and sets it on the list.
		listView.setAdapter(cursorAdapter);
		listView.setOnScrollListener(new ScrollStopListener(this));
		
		loadState.showProgress();

		// The runnable waits 300 ms after the view is created.
		listView.postDelayed(new ProcessRunnable(this), 300);

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		searchEditText.removeTextChangedListener(searchTextWatcher);
		// The cursor adapter exists only after a load has finished, so it may still be null here.
		if (cursorAdapter != null) {
			cursorAdapter.closeCursor();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public static MemberPickerFragment2 newInstance () {
        Bundle args = new Bundle();
        MemberPickerFragment2 fragment = new MemberPickerFragment2();
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
	public boolean closeInputIfOpen () {
		// A fragment that is not attached reports nothing closed.
		if (isAdded() == false) {
			return false;
		}
		// Returns true only when the keyboard was open and has now been hidden, telling the caller
		// the request was used up.
		if (keyboardVisible) {
			KeyboardUtils.hideKeyboard(activity, searchEditText);
			keyboardVisible = false;
			return true;
		}
		return false;
	}

	@Override
	public boolean canLeaveOnBack() {
		
		// Cancels a running load with interruption allowed. The method always returns true, so
		// back always leaves the picker.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		
		return true;
	}
	
	/**
	 * The listener fields are created during construction, each holding this fragment, so they
	 * exist before onCreateView attaches them.
	 */
	private TextWatcher searchTextWatcher = new SearchTextWatcher3(this);

	private View.OnClickListener stateClickListener = new SearchClickListener(this);

	/**
	 * Linear scan by userId. Stored entries must have a non-null userId, because equals is called
	 * on it.
	 */
	boolean containsMember (TTTalkContent.UserInfo info) {
		for (TTTalkContent.UserInfo ui : members) {
			if (ui.userId.equals(info.userId) == true) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Returns the instance stored in members rather than the argument, or null when no entry has
	 * the same userId.
	 */
	TTTalkContent.UserInfo findMember(TTTalkContent.UserInfo info) {
		for (TTTalkContent.UserInfo ui : members) {
			if (ui.userId.equals(info.userId)) {
				return ui;
			}
		}
		return null;
	}
	
	private View.OnClickListener buttonClickListener = new MemberSelectClickListener(this);

	private ParallaxRecyclerAdapter.ItemClickListener itemCallback = new ChatSwipeRemoveListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new MemberListItemClickListener(this);

	private ParallaxRecyclerAdapter.OnImageSwipeListener scrollListener = new MemberListAdapter(this);

	/**
	 * Must be called before the view is created; see the mode field.
	 */
	public void setMode (int mode) {
		this.mode = mode;
	}
	
	/**
	 * Creates a picker without a group. A null list is accepted, since onCreate checks for it.
	 */
	public static MemberPickerFragment2 newInstanceWithAdded (ArrayList<String> addedMembers) {
        Bundle args = new Bundle();
        args.putStringArrayList("pickfragment_added", addedMembers);
        MemberPickerFragment2 fragment = new MemberPickerFragment2();
        fragment.setArguments(args);
        return fragment;
	}

	/**
	 * Creates a picker tied to a group, so the title takes that group's colour.
	 */
	public static MemberPickerFragment2 newInstanceForGroup (String groupId, ArrayList<String> addedMembers) {
        Bundle args = new Bundle();
        args.putString("tttalk_fragment_group_id", groupId);
        args.putStringArrayList("pickfragment_added", addedMembers);
        MemberPickerFragment2 fragment = new MemberPickerFragment2();
        fragment.setArguments(args);
        return fragment;
	}

	public void setListener(OnMemberPickListener listener) {
		this.listener = listener;
		
	}

	/**
	 * Returns a fixed screen id.
	 */
	@Override
	public int getScreenId() {
		return 13;
	}
	
	/**
	 * Holder for a list row. Its selection icon and status text are never visible together.
	 */
	static class MemberViewHolder extends RecyclerView.ViewHolder {
	
		public TTTalkContent.UserInfo member;
		public CircleImageView photoImage;
		public TextView nameText;
		public ImageView selectedIcon;
		public TextView deptText;
		public TextView statusText;
	
		public MemberViewHolder(View itemView) {
			super(itemView);
			photoImage = (CircleImageView) ViewUtils.findView(itemView, R.id.user_photo_image);
			nameText = (TextView) ViewUtils.findView(itemView, R.id.user_name_text);
			deptText = (TextView) ViewUtils.findView(itemView, R.id.user_dept_text);
			selectedIcon = (ImageView)ViewUtils.findView(itemView, R.id.selected_icon);
			statusText = (TextView)ViewUtils.findView(itemView, R.id.status_text);
		}
		
		/**
		 * Hides the status text and shows the on or off icon depending on selected.
		 */
		public void setSelected(boolean selected) {
			statusText.setVisibility(View.GONE);
			selectedIcon.setVisibility(View.VISIBLE);
			if (selected) {
				selectedIcon.setImageResource(R.drawable.ic_selected_on);
			} else {
				selectedIcon.setImageResource(R.drawable.ic_selected_off);
			}
		}
		
		/**
		 * Shows the given string as status and hides the selection icon.
		 */
		public void showStatus(int stringId) {
			statusText.setText(stringId);
			statusText.setVisibility(View.VISIBLE);
			selectedIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Holder for an entry in the strip of picked members, with only a photo and a name.
	 */
	static class MemberSimpleViewHolder extends RecyclerView.ViewHolder {
		
		public TTTalkContent.UserInfo member = null;
		public CircleImageView photoImage;
		public TextView nameText;
	
		public MemberSimpleViewHolder(View itemView) {
			super(itemView);
			photoImage = (CircleImageView) ViewUtils.findView(itemView, R.id.user_photo_image);
			nameText = (TextView) ViewUtils.findView(itemView, R.id.user_name_text);
		}
	}

	/**
	 * Turns a member-search JSON reply into rows of a MatrixCursor laid out with
	 * TTTalkContent.UserInfo.COLUMNS.
	 */
	static class MemberSearchResultParser extends ResponseBase {
		/**
		 * The cursor is created with the parser, so each parse call adds rows to the same cursor.
		 */
		private MatrixCursor cursor = new MatrixCursor(TTTalkContent.UserInfo.COLUMNS);

		@Override
		public ResponseBase parse(String response) {
			return parseMembers(response);
		}

		public Cursor getCursor () {
			return cursor;
		}

		public MemberSearchResultParser parseMembers(String response) {
			String myUserId = AppConfig.DeviceInfo.getUserId();

			try {
				// A reply without a "list" array yields an empty cursor and no failure. Invalid
				// JSON goes to the catch block instead.
				JSONArray listArray = new JSONObject(response).optJSONArray("list");
				if (listArray != null) {
					for (int i = 0; i < listArray.length(); i++) {
						JSONObject item = listArray.optJSONObject(i);
						String userId = item.optString("userId");
						// the current user is left out of the results
						if (myUserId.equals(userId)) {
							continue;
						}

						// Values are added by position, so they must follow the order of
						// TTTalkContent.UserInfo.COLUMNS. MatrixCursor throws when more values are
						// added than there are columns.
						MatrixCursor.RowBuilder builder = cursor.newRow();
						{
							builder.add(-1);
							builder.add(item.optString("userId"));
							builder.add(item.optString("userName"));
							builder.add(item.optString("tel"));
							builder.add(item.optString("email"));
							builder.add(item.optString("deptName"));
							builder.add(item.optString("thumbUrl"));
							builder.add(item.optString("imageUrl"));
							// The three flags fall back to 0 when a field is missing.
							builder.add(item.optInt("telOpenYn"));
							builder.add(item.optInt("chattingAllowYn"));
							builder.add(item.optInt("appInstallYn"));
							builder.add(1);
							// A missing sort value becomes the string "999999".
							builder.add(item.optString("userSortSeq", "999999"));
						}
					}
				}
			} catch (Exception ex) {
				AppLog.warn ("MemberListFragment", "parse - Exception=" + ex.getMessage(), ex);
				this.markFailed(ex);
			}
			// Returns this whether or not parsing failed. A failure is recorded through
			// markFailed, and rows added before it remain.
			return this;
		}
	}
	
	/**
	 * Inner class so it can read the fragment's store, mode, views and adapter directly.
	 */
	class MemberCursorTask extends AsyncTask <Void, Void, Cursor> implements MarkerListener {
		
		@Override
		protected Cursor doInBackground(Void... params) {

			// Runs on the background thread and returns every user except currentUserId.
			Cursor initialCursor = store.getUsersExcept (currentUserId);
			
			return initialCursor;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			// When the fragment is no longer attached, the new cursor is closed and no view is
			// touched.
			if (!isAdded()) {
				if (result != null) {
					result.close();
				}
				return;
			}

			// Mode 4 drops the footer. Otherwise, with the privacy option on, the footer switches
			// from progress to a clickable search prompt. With neither, no footer was added.
			if (mode == 4) {
				listView.removeFooterView(loadState);
				
			} else if (AppConfig.FeatureFlags.isOptionPrivacy()) {
				loadState.showText(R.string.action_search);
				loadState.setOnClickStateListener(stateClickListener);
			}

			// The first load creates and sets the adapter. Later loads hand the new cursor to the
			// existing adapter and refresh it.
			if (cursorAdapter == null) {
				cursorAdapter = listView.createCursorAdapter (activity, result);
				
				listView.setAdapter(cursorAdapter);
				
			} else {
				cursorAdapter.loadCursor (result);
				cursorAdapter.notifyDataSetChanged();
			}
			// Cleared so that canLeaveOnBack only cancels a load that is still running.
			loadTask = null;
		}
		/**
		 * Runs the task through TaskExecutor with no parameters. An AsyncTask instance can be
		 * executed only once.
		 */
		public void startLoading() {
			TaskExecutor.executeTask(this, new Void[0]);
		}
	};
	
	/**
	 * Binds cursor rows to list views.
	 */
	private CursorListAdapter.CursorViewListener cursorEventListener = new MemberPickerItemBinder(this);
}
