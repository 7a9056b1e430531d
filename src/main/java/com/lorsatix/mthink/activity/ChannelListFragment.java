/*
 * Shows the channel list as a drag-sortable list under a title bar with left and right buttons,
 * and saves the order the user leaves. onCreate stores the host activity and image manager, and
 * onCreateView needs them to copy the store's channels into the local list, build the
 * DragSortListView in code and give it a RowAdapter over that same list. Button clicks, row
 * clicks, drops and row views are handled by helper objects created with this fragment as their
 * owner, so they read and change its package-visible fields. setEditMode turns dragging on and
 * off, and saveChannelOrder writes each channel's position back in one content-provider batch.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent.Channel;
import com.lorsatix.mthink.store.TTTalkContent.ChannelStore;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.ui.adapter.RowAdapter;
import com.lorsatix.mthink.ui.view.sortlist.DragSortListView;

import java.util.ArrayList;

public class ChannelListFragment extends PhotoPickerFragment {
	
	// INFO - Host activity listener
	public interface ChannelListListener {
		public void onListAttached(ChannelListFragment channelList);
		
		public void onChannelClick(ChannelListFragment channelList, Channel channel);
		
		public void onChannelSettingClick(ChannelListFragment channelList, Channel channel);
	}
	
	/**
	 * Stays null until setListener is called.
	 */
	ChannelListListener listener = null;
	
	LayoutInflater mLayoutInflater = null;
	
	/**
	 * Set in onCreate; onCreateView relies on it, which works because the fragment lifecycle runs
	 * onCreate first.
	 */
	Activity activity = null;
	private View titleLayout = null;
	private View titleBackground = null;
	private TextView titleText = null;
	private Button leftButton = null;
	private Button rightButton = null;
	
	// INFO - UI Components
	DragSortListView listView = null;
	
	/**
	 * Created in onCreateView, so it is null until the view exists.
	 */
	RowAdapter<Channel> adapter = null;
	
	private ChannelStore channelStore = ChannelStore.getInstance();
	RequestManager glideManager = null;
	
	/**
	 * Backing list shared with the adapter; saveChannelOrder takes each channel's order from
	 * positions in this list, and setSubscribedState changes its entries in place.
	 */
	ArrayList<Channel> channels = new ArrayList<Channel>();
	
	/**
	 * Starts false, matching the list built with dragging disabled.
	 */
	boolean editMode = false;
	
	private View.OnClickListener clickListener = new ChannelListClickListener(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new ChannelClickListener(this);
	
	/**
	 * Caches the row's child views once, so binding a recycled row needs no further view lookups.
	 */
	static class ChannelViewHolder extends RecyclerView.ViewHolder {
		public View dragHandle;
		
		public ImageView photoImage;
		
		public TextView nameText;
		public TextView stateText;
		public ImageView onlineIcon;
		public TextView settingButton;
		
		public ChannelViewHolder(View view) {
			super(view);
			
			dragHandle = ViewUtils.findView(view, R.id.channel_drag_handle);
			photoImage = (ImageView)ViewUtils.findView(view, R.id.channel_photo_image);
			nameText = (TextView)ViewUtils.findView(view, R.id.channel_name_text);
			stateText = (TextView)ViewUtils.findView(view, R.id.channel_state_text);
			onlineIcon = (ImageView)ViewUtils.findView(view, R.id.online_icon);
			settingButton = (TextView)ViewUtils.findView(view, R.id.setting_button);
		}
		
		public Channel channel = null;
		
		/**
		 * A state of 0 shows the closed label with the off icon whatever subscribed is; any other
		 * state shows subscribed with the on icon, or unsubscribed with the off icon. For example
		 * bindState(1, false) gives unsubscribed and off.
		 */
		public void bindState(int channelState, boolean subscribed) {
			onlineIcon.setVisibility(View.VISIBLE);
			if (channelState == 0) {
				onlineIcon.setImageResource(R.drawable.ic_online_off);
				stateText.setText(R.string.channel_state_closed);
			}
			else {
				if (subscribed) {
					stateText.setText(R.string.channel_subscribed);
					onlineIcon.setImageResource(R.drawable.ic_online_on);
				}
				else {
					stateText.setText(R.string.channel_unsubscribed);
					onlineIcon.setImageResource(R.drawable.ic_online_off);
				}
			}
		}
	}

	private DragSortListView.DropListener dropListener = new DragReorderListener(this);

	private ListItemAdapter.RowViewFactory adapterListener = new ChannelListViewFactory(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

		// The image request manager is tied to this fragment rather than to the activity.
		glideManager = ImageLoader.getManager(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.channel_list_fragment, container, false);
		mLayoutInflater = inflater;

		// 타이틀 레이아웃을 보여주어야만 한다.
		titleLayout = ViewUtils.findView(rootView, R.id.layout_title);
		titleLayout.setVisibility(View.VISIBLE);
		titleBackground = ViewUtils.findView(titleLayout, R.id.title_background);
		titleText = (TextView) ViewUtils.findView(titleLayout, R.id.title_title_text);
		leftButton = (Button) ViewUtils.findView(titleLayout, R.id.title_left_button);
		rightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_right_button);

		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		rightButton.setText(R.string.action_edit);

		titleText.setText(R.string.channel_channel);

		// INFO - Channel List를 보여준다.
		ColorDrawable divider = new ColorDrawable(activity.getResources().getColor(R.color.color_divider));

		// Refilled from the store each time the view is created, so a new view starts from the
		// store's current channels.
		channels.clear();
		channels.addAll(channelStore.getChannels());

		// The second argument is the drag-handle view id, the same id ChannelViewHolder looks up
		// in each row.
		listView = new DragSortListView(activity, R.id.channel_drag_handle);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Dragging starts off; setEditMode(true) is the only shown code that turns it on.
		listView.setDragEnabled(false);
		listView.setOnItemClickListener(itemClickListener);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setSelector(android.R.color.transparent);
		listView.setDragEnabled(false);
		listView.setDivider(divider);
		// Dividers are one pixel high and use the divider color built above.
		listView.setDividerHeight(1);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		listView.setDropListener(dropListener);

		// The adapter wraps the same channels list, so changes to that list show after
		// notifyDataSetChanged.
		adapter = new RowAdapter<Channel>(activity, channels);
		adapter.setRowViewFactory(adapterListener);
		listView.setAdapter(adapter);

		ViewGroup listContainer = (ViewGroup) ViewUtils.findView(rootView, R.id.list_container);
		listContainer.addView(listView);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	// INFO - 채널 순서를 저장한다.
	final void saveChannelOrder() throws OperationApplicationException, RemoteException {
		ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();

		for (int i = 0; i < channels.size(); i++) {
			Channel channel = channels.get(i);
			{
				ContentValues values = new ContentValues();
				values.put("channel_order", i);
				ContentProviderOperation op = ContentProviderOperation.newUpdate(Channel.buildIdUri(channel.channelId)).withValues(values).build();
				opList.add(op);
			}
		}

		// An empty list sends no batch at all.
		if (!opList.isEmpty()) {
			activity.getContentResolver().applyBatch("com.lorsatix.mthink.eumc.store.provider", opList);
		}
	}

	/**
	 * Does nothing but log an error while the fragment is not added. Otherwise it changes the
	 * matching channel in place and redraws. An unknown or empty id changes nothing.
	 */
	public void setSubscribedState(String channelId, boolean subscribed) {
		if (!isAdded()) {
			// 아직 추가되지 않았다.
			AppLog.error("ChannelListFragment", "setSubsribedState - ChannelListFragment isn't added");
			return;
		}
		Channel channel = findChannel(channelId);
		if (channel != null) {
			channel.subscribed = subscribed;
			adapter.notifyDataSetChanged();
		}
	}

	public void setListener(ChannelListListener listener) {
		this.listener = listener;
	}

	/**
	 * Needs the view to exist, because listView, rightButton and adapter are only set up in
	 * onCreateView. Both branches refresh the adapter so the rows redraw for the new mode.
	 */
	void setEditMode(boolean edit) {
		editMode = edit;
		listView.setDragEnabled(edit);

		if (!editMode) {
			rightButton.setText(R.string.action_edit);
			adapter.notifyDataSetChanged();
		} else {
			rightButton.setText(R.string.action_done);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Linear scan that returns the first channel whose id matches. It returns null for a null or
	 * empty id, or when no channel matches.
	 */
	private Channel findChannel(String channelId) {
		if (TextUtils.isEmpty(channelId)) {
			return null;
		}
		for (Channel channel : channels) {
			if (channel.channelId.equals(channelId)) {
				return channel;
			}
		}
		return null;
	}

	@Override
	public int getScreenId() {
		return 12;
	}

	/**
	 * Attaches an empty arguments bundle.
	 */
	public static ChannelListFragment newInstance() {
		ChannelListFragment fragment = new ChannelListFragment();

		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}
}
