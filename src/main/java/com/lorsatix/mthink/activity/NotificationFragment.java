/*
 * Shows the user's notifications in a recycler view. Stored items load in the background, and the
 * server is asked for new ones since the last notification time or the login time. A single list,
 * notifications, is shared by the adapter and the callbacks: background tasks refill it and
 * removal callbacks flag matching items, each followed by notifyDataSetChanged. onCreate registers
 * with the chat service and the channel holder, and onDestroy removes both registrations. Click,
 * swipe, scroll, refresh and HTTP handling live in separate listener objects built with this
 * fragment, and unread changes go to the optional NotificationListener as deltas.
 */
package com.lorsatix.mthink.activity;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.net.HttpRequests.HttpTask;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.store.TTTalkContent.ChannelStore;
import com.lorsatix.mthink.store.TTTalkContent.OnToggleListener;
import com.lorsatix.mthink.store.TTTalkContent.NotificationItem;
import com.lorsatix.mthink.store.TTTalkContent.UserInfo;
import com.lorsatix.mthink.ui.ViewUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.lorsatix.mthink.ui.view.expandable.ItemExpandableLayout;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;

public class NotificationFragment extends PhotoPickerFragment implements MarkerInterface
{

	private static final String TAG = "NotificationFragment";
	
	/**
	 * Optional, so every call through it is null-checked first.
	 */
	NotificationListener listener = null;
	
	LinearLayoutManager layoutManager = null;
    RecyclerView recyclerView = null;

	ParallaxRecyclerAdapter<NotificationItem> adapter = null;
	
	LayoutInflater mLayoutInflater = null;
	TTTalkActivity activity = null;

	long createTime = 0;
	
	/**
	 * Passed to the adapter at construction and never replaced, only cleared and refilled. After
	 * each change the adapter must be told with notifyDataSetChanged.
	 */
	ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
	
	ChannelStore notificationStore = TTTalkContent.ChannelStore.getInstance(); 

    private AppConfig.BadgeCounter unreadCounter = AppConfig.BadgeCounter.getInstance();

	private ChatService notifier = null;
	ChannelHolder observer = null;

	RequestManager imageManager = null;
	ImageLoader.BitmapPool imageCache = new ImageLoader.BitmapPool();

	boolean itemsExpanded = false;

	private boolean hasTitle = false;
	private String titleText = null;

	private View titleLayout = null;
	private View titleBackground = null;
	private TextView titleTextView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private TextView emptyView = null;

	/**
	 * Kept so that a second load is skipped while this request is still running.
	 */
	HttpTask loadTask = null;

	SwipeRefreshLayout refreshLayout = null;
	boolean isRefreshing = false;

	Rect hitRect = new Rect();

	HttpTask retryTask = null;

	/**
	 * Shared by the tracked reload tasks started from the failure and user-cache callbacks.
	 */
	private AsyncTaskWrapper.TaskRegistry taskCallback = new AsyncTaskWrapper.TaskRegistry();

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // activity was set in onCreate, which runs before this callback.
        activity.onFragmentAttached(this);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        // Missing keys give no title bar and a null title; newInstance always passes false.
        hasTitle = bundle.getBoolean("tttalk_fragment_title_has", false);
        titleText = bundle.getString("tttalk_fragment_title_text", null);
        
		createTime = System.currentTimeMillis();
		
		activity = (TTTalkActivity)getActivity();
		notifier = ChatService.getInstance(activity);
		// channelListener is a field initializer, so it already exists when onCreate runs.
		// onDestroy removes it again.
		notifier.addListener(channelListener);

		observer = ChannelHolder.getInstance(activity);
		observer.addChangeListener(this);

		// Glide request manager tied to this fragment's lifecycle.
		imageManager = ImageLoader.getManager(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.notification_fragment, container, false);
    	mLayoutInflater = inflater;
    	layoutManager = new LinearLayoutManager(activity);
    	
    	//
    	// set title
    	//
        if (hasTitle) {
            titleLayout = ViewUtils.findView(rootView, R.id.layout_title);
            titleLayout.setVisibility(View.VISIBLE);
            
            titleBackground = ViewUtils.findView(titleLayout, R.id.title_background);
            titleTextView = (TextView)ViewUtils.findView(titleLayout, R.id.title_title_text);
            leftButton = (Button)ViewUtils.findView(titleLayout, R.id.title_left_button);		// means back
            rightButton = (Button)ViewUtils.findView(titleLayout, R.id.title_right_button);

            // With a title only the back button is used; the right button stays hidden but keeps
            // its space.
            rightButton.setVisibility(View.INVISIBLE);
            leftButton.setOnClickListener(clickListener);
            leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);

			if(!TextUtils.isEmpty(titleText))
			{
				titleTextView.setText(titleText);
			}

        } else {
            titleLayout = ViewUtils.findView(rootView, R.id.layout_title);
            titleLayout.setVisibility(View.GONE);
        }
        refreshLayout = (SwipeRefreshLayout)ViewUtils.findView(rootView, R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        // The spinner starts one title-bar height above the top and comes to rest one title-bar
        // height below it, so it clears the title bar.
        final int spinnerStart = (int)(getResources().getDimension(R.dimen.title_bar_height));
        final int spinnerEnd = spinnerStart;
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.title_bar_background_color));
        refreshLayout.setProgressViewOffset(false, -spinnerStart, spinnerEnd);
    	
    	// 
        // set adapter
        //
        recyclerView = (RecyclerView)ViewUtils.findView(rootView, R.id.list_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.getItemAnimator().setAddDuration(300L);
        emptyView = (TextView)ViewUtils.findView(rootView, R.id.empty_view);

		if(AppLog.fileLogEnabled) AppLog.debug(TAG, "onCreateView - create view of NotificationFragment");

		// The adapter holds the same list object the fragment mutates.
		adapter = new ParallaxRecyclerAdapter<NotificationItem>(recyclerView, notifications);
		adapter.setParallaxEnabled(false);
		adapter.setOnImageSwipeListener(swipeListener);
		adapter.setItemClickListener(expandListener);
		adapter.setOnItemLongClickListener(itemClickListener);
		adapter.setOnScrollListener(scrollListener);

		recyclerView.setAdapter(adapter);

		// Fills the list from the local store as soon as the view exists.
		new RefreshNotificationsTask().execute();

		return rootView;
	}
	

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Undoes what onCreate set up: it releases the profile panel, clears cached bitmaps and
		// removes both listener registrations.
		ProfileViewer.getInstance().release();

		imageCache.clear();

		observer.removeChangeListener(this);

		notifier.removeListener(channelListener);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		if(TaskUtils.isRunning(loadTask))
		{
			AppLog.debug( TAG, "onViewCreated - load Notification Task is running !!!");
			return;
		}

		// Asks the server for new notifications unless a load is already in flight.
		loadNotifications();

        super.onViewCreated(view, savedInstanceState);
	}

	//
	//
	//
	public static NotificationFragment newInstance()
	{
        // Without a title; onCreate reads these arguments.
        NotificationFragment fragment =  new NotificationFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("tttalk_fragment_title_has", false);
        fragment.setArguments(bundle);

        return fragment;
	}

	//
	// update empty view
	//
	final void updateEmptyView()
	{
		// Only changes visibility when it differs, so repeated calls do not touch the view.
		if (notifications != null && notifications.size() > 0)
		{
			if(emptyView.getVisibility() != View.GONE)
				emptyView.setVisibility(View.GONE);
		}
		else
		{
			if(emptyView.getVisibility() != View.VISIBLE)
				emptyView.setVisibility(View.VISIBLE);
		}
	}

	//
	// find first unread item
	//
	final int findUnreadBoundary()
	{
		// Returns the position just after the first run of unread items (read false). Read items
		// before that run are skipped. Flags [0,1,1,0,1] give 3 and [0,1,1] give 3. With no unread
		// item, or an empty list, the result is 0.
		int index = -1;

		if(notifications.size() == 1)
		{
			NotificationItem notification = notifications.get(0);

			if (!notification.read)
			{
				return notifications.size();
			}
		}
		else
		{
			boolean unreadBound = false;
			boolean unreadItem = false;

			for (int i = 0; i < notifications.size(); i++)
			{
				NotificationItem notification = notifications.get(i);

				unreadItem = !notification.read;
				// A read item ends the run only after at least one unread item has been seen.
				unreadBound = (index != -1 && !unreadItem);

				if (unreadItem)
				{
					index = i;
				}

				if (unreadBound)
				{
					if (index + 1 < notifications.size())
						return index + 1;

					return index;
				}
			}
		}

		// index is -1 when nothing is unread, giving 0.
		return index + 1;
	}

	//
	// login time, or the current time when none is stored
	//
	final long getLastReadTime()
	{
		UserSettings userSettings = UserSettings.getInstance(activity);
		long loginTime = userSettings.getLoginTime();

		if(loginTime == 0)
		{
			// Example: with no stored login time, the current time is used, so only notifications
			// newer than now are asked for.
			loginTime = System.currentTimeMillis();
		}

		return loginTime;
	}

    @Override
    public void onTaskFailed(AsyncTaskWrapper.TaskRegistry callback)
    {
    	// A failed tracked task is answered by reloading the list from the local store.
    	new LoadNotificationsTask(taskCallback).executeTracked(new Void[0]);
    }
    
    //
    // a shown panel is hidden first and the request is consumed
    //
    @Override
    public boolean canLeaveOnBack()
    {
        ProfileViewer panelManager = ProfileViewer.getInstance();
        if (panelManager.isShowing())
		{
			panelManager.hide();

            return false;
        }

		return true;
    }

	public void loadNotifications()
    {
    	AppLog.debug(TAG, "loadNotificaion!!!");

		// Returns early, so overlapping requests for the same data are avoided.
		if(TaskUtils.isRunning(loadTask))
		{
			AppLog.debug(TAG, "loadNotificaion - load Notification Task is running !!!");

			return;
		}

		if(activity == null)
		{
			AppLog.debug(TAG, "loadNotificaion - mContext is null !!!");

			return;
		}

		UserSettings settingsStore = UserSettings.getInstance(activity);
		
		long countTime = settingsStore.getNotiLastTime();

		// The stored time of the last notification is preferred. When it is 0, getLastReadTime
		// falls back to the login time or the current time.
		long prevTime = countTime == 0 ? getLastReadTime() : countTime;

		// The result arrives in notificationListener; loadTask is kept for the running check
		// above.
		loadTask = ServerApi.requestAlarmById(activity, 3, prevTime, notificationListener);
    }

	//
	//
	//
	NotificationItem findNotificationById(long id)
	{
        // Linear search by rowId; returns null when no item matches.
        for (NotificationItem notification : notifications) {
            if (notification.rowId == id) {
                return notification;
            }
        }

		return null;
	}

	//
	//
	//
	NotificationViewHolder findViewHolderById(long id)
	{
        // Only holders attached to the recycler are scanned, so an item scrolled off screen gives
        // null.
        for (int index = 0; index < recyclerView.getChildCount(); ++index) {
            View child = recyclerView.getChildAt(index);
            NotificationViewHolder viewHolder = (NotificationViewHolder) recyclerView.getChildViewHolder(child);

            if (viewHolder != null) {
                NotificationItem notification = viewHolder.notification;

                if (notification == null)
                    continue;

                if (id == notification.rowId) {
                    return viewHolder;
                }
            }
        }

        return null;
	}

    @Override
    public void onGroupRemoved(AsyncTaskWrapper.TaskRegistry callback, String messageKey)
    {
        // The callback may arrive after the fragment is detached, when the adapter and listener
        // must not be touched.
        if ( !this.isAdded() )
        {
            return;
        }

        // Flags only the first unflagged type-4 item whose idKey matches, and reports one unread
        // change for it.
        for (NotificationItem notification : notifications)
        {
            if (notification.flag)
                continue;

            if (notification.notificationType != 4)
                continue;

            if (!messageKey.equals(notification.idKey))
                continue;

            notification.flag = true;

            adapter.notifyDataSetChanged();

            if (listener != null)
            {
                listener.onUnreadChanged(this, 1);
            }
            break;
        }
    }

	//
	//
	//
	public interface NotificationListener
	{
		void onListChanged(NotificationFragment fragment);
		void onUnreadChanged(NotificationFragment fragment, int unreadDelta);
	}

	//
	//
	//
	public void setListener(NotificationListener listener)
	{
		this.listener = listener;
	}
	
	/*
	 * Reloads stored notifications in the background
	 * 
	 */
	private class RefreshNotificationsTask extends AsyncTask<Void, Void, ArrayList<NotificationItem>> implements MarkerListener
	{	
		@Override
		protected ArrayList<NotificationItem> doInBackground(Void... params)
		{		
			return notificationStore.getNotifications(storeListener);
		}
		
		@Override
		protected void onPostExecute(ArrayList<NotificationItem> notifications)
		{			
			// An empty result leaves the current items in place, unlike LoadNotificationsTask,
			// which clears them.
			if ( ! notifications.isEmpty() ) 
			{
				NotificationFragment.this.notifications.clear();
				NotificationFragment.this.notifications.addAll(notifications);
			}
			
			adapter.notifyDataSetChanged();
			updateEmptyView();

			// After the local refresh the server request goes out, and its result also arrives in
			// notificationListener.
			ServerApi.requestGroupLeaderAsync(activity, 0, notificationListener);
		}

		public void execute()
		{
			// Started through TaskExecutor rather than AsyncTask.execute.
			TaskExecutor.executeTask(this, new Void[0]);
		}
	} 

	/*
	*  expand or collapse the expanded items
	*
	*/
	void setAllExpanded(boolean expanded)
	{
		for (int index = 0; index < recyclerView.getChildCount(); ++index)
        {
            View child = recyclerView.getChildAt(index);
            NotificationViewHolder viewHolder = (NotificationViewHolder) recyclerView.getChildViewHolder(child);

            if (viewHolder == null)
                continue;

            ItemExpandableLayout expandable = (ItemExpandableLayout)child.findViewWithTag(ItemExpandableLayout.class.getName());

			if  (expandable != null && expandable.isExpanded() )
			{
                if (expanded) {
                    expandable.expand();
                } else
                    expandable.collapse();
			}
		}
		itemsExpanded = false;
	}
	       
    @Override
    public void onFeedRemoved(AsyncTaskWrapper.TaskRegistry callback, String messageKey)
    {
        if ( !this.isAdded() )
        {
            return;
        }
        
        // The global badge count limits which flagged items count as unread changes.
        int globalCount = unreadCounter.loadGlobalCount();
        boolean modified = false;
        int numUpdates = 0;
        int index = 0;

        for ( NotificationItem notification : notifications )
        {
            // Incremented before the checks, so index is the item's 1-based position among all
            // items, including skipped ones.
            ++index;
            if ( notification.flag )
                continue;

            if ( ! messageKey.equals(notification.idKey) )
                continue;

            if (notification.notificationType == 1
                    || notification.notificationType == 2
                    || notification.notificationType == 3)
            {
                notification.flag = true;

                modified = true;

                // Only matches within the first globalCount positions count. Example: with
                // globalCount 2 and matches at positions 1 and 3, both are flagged but the delta
                // is 1.
                if ( globalCount >= index )
                {
                    ++numUpdates;
                }
            }
        }

        if ( modified )
        {
            adapter.notifyDataSetChanged();
        }
        
        // The listener is told even when the delta is 0.
        if ( listener != null )
        {
            listener.onUnreadChanged(this, numUpdates);
        }
    }

	//
	//
	//
	void requestRemoveNotification(String id)
	{
		// Only ids that parse to an integer of 1 or more go to the server; empty ones are logged
		// and dropped.
		if ( TextUtils.isEmpty(id) || Integer.parseInt(id) < 1 )
		{
			AppLog.debug(TAG, "requestRemoveNotiCenter - Empty & (PushId < 1)");
			return;
		}

		ServerApi.requestAlarmDelete(activity, 0, id, new RequestResultCallback(this));
	}
	
	boolean isPendingInvite(NotificationItem notification)
	{
		// Type 8 counts as pending only while it is unread.
		return notification.notificationType == 8 && 
				!notification.read;
	}

	 /*
	 * Retry load Notification Center item
	 *    
	 */
	@Override
	public void onUserCacheLoaded(int retryFor)
	{
		// retryFor is not used; any retry reloads the whole list from the store.
		new LoadNotificationsTask(taskCallback).executeTracked(new Void[0]);
	}
	
	private class LoadNotificationsTask extends AsyncTaskWrapper<Void, Void, ArrayList<NotificationItem>>
	{
		public LoadNotificationsTask(AsyncTaskWrapper.TaskRegistry callback)
		{
			super(callback);
		}

		@Override
		protected ArrayList<NotificationItem> doInBackground(Void... params)
		{
			return notificationStore.getNotifications(storeListener);
		}

		@Override
		protected void onResult(ArrayList<NotificationItem> result)
		{
			// Cleared even on an empty result, so an empty store empties the screen.
			NotificationFragment.this.notifications.clear();
			
			if ( ! result.isEmpty() ) 
			{
				NotificationFragment.this.notifications.addAll(result);
			}
            updateEmptyView();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onUsersLoaded(AsyncTaskWrapper.TaskRegistry callback, UserInfo[] users)
	{
		if ( ! isAdded() )
			return ;

		// update the user info of matching notifications
		//
		for (NotificationItem notification : notifications)
		{
            for (UserInfo user : users)
            {
            	// invite(4) and leave(14) notifications are skipped
            	//
            	if(notification.notificationType == 4 || notification.notificationType == 14)
            	{
            		continue;
            	}
            	
            	// Matched by sender id. If several users share an id, the last one in the array
            	// wins.
            	if (user.userId != null && user.userId.equals(notification.senderId))
            	{
                	// update cache
                	//
                	notification.actorPhoto = user.thumbUrl;
                	notification.actorName = user.userName;
	            }
            }
		}

		// drop the cached photos of the loaded users
		//
		for (UserInfo user : users)
		{
			// The loaded users' old photos are removed from the bitmap cache by user id.
			imageCache.removeBitmap(user.userId);
		}

		adapter.notifyDataSetChanged();
	}

	//
	//
	//
	@Override
	public void onChannelRemoved(AsyncTaskWrapper.TaskRegistry callback, String submitId)
	{
		if ( !isAdded() )
			return ;

        // Same pattern as onGroupRemoved, but for type-5 items keyed by submitId.
        for (NotificationItem notification : notifications) {
            if (notification.flag)
                continue;

            if (notification.notificationType != 5)
                continue;

            if (!submitId.equals(notification.idKey))
                continue;

            notification.flag = true;
            adapter.notifyDataSetChanged();

            if (listener != null) {
                listener.onUnreadChanged(this, 1);
            }
            break;
        }
	}

	@Override
	public int getScreenId()
	{
		// Fixed screen id reported for this fragment.
		return 5;
	}

	/**
	 * Passed to every store read, both in the refresh task and in the load task.
	 */
	OnToggleListener storeListener = new BooleanSettingCallback(this);
		
	/**
	 * Holds one row's views and the notification currently bound to it, which findViewHolderById
	 * matches by rowId.
	 */
	static class NotificationViewHolder extends RecyclerView.ViewHolder
	{	
		public NotificationItem notification = null;
		
		public CircleImageView photoView = null;
		public TextView notificationText = null;
		public TextView contentText = null;
		public TextView datetimeText = null;

		public TextView stateText = null;
		public TextView senderNameText = null;

		public Button acceptButton = null;
		public Button rejectButton = null;
		
		public NotificationViewHolder(View itemView)
		{
			super(itemView);

			photoView = (CircleImageView)ViewUtils.findView(itemView, R.id.user_photo_image);
			notificationText = (TextView)ViewUtils.findView(itemView, R.id.notification_text);
			contentText = (TextView)ViewUtils.findView(itemView, R.id.content_text);
			datetimeText = (TextView)ViewUtils.findView(itemView, R.id.datetime_text);
			stateText = (TextView)ViewUtils.findView(itemView, R.id.state_text);
			acceptButton = (Button)ViewUtils.findView(itemView, R.id.btn_accept);
			rejectButton = (Button)ViewUtils.findView(itemView, R.id.btn_reject);
			senderNameText = (TextView)ViewUtils.findView(itemView, R.id.content_sender_name);
		}
		
		public Spanned getNotificationText( Resources resources, String userName )
		{
			// The built text is cached on the item, so later binds reuse it.
			Spanned text = notification != null ? notification.spannedText : null;
			
			try
			{				
				// created notification text
				//
				if ( text == null )
				{
					text = notification.buildMessage( resources );

					// cached
					//
					if ( text != null && notification != null )
					{
						notification.spannedText = text;
					}
				}

				if ( text != null )
				{
					return text;
				}
				
				// Fallback when no message can be built: the first userName.length() characters
				// are set in bold.
				String message = notification.getMessageText( resources );
				
				if ( ! TextUtils.isEmpty(message) ) 
				{				
					SpannableStringBuilder builder = new SpannableStringBuilder(message);
					 
					// A null userName, or one longer than the message, throws here. The catch logs
					// it and the method returns null.
					builder.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			                
					return builder;
				}
			}
			catch (Exception e)
			{
				AppLog.warn( TAG, "getNotificationText - Exception=" + e.getMessage(), e );
			}
			
			return null;
		}
	}  

    //
    // Item Click Listener
    //
    private ParallaxRecyclerAdapter.ItemClickListener expandListener = new NotificationItemClickListener(this);
	
	private ParallaxRecyclerAdapter.LongClickListener itemClickListener = new NotificationLongClickListener(this);

	//
    // Click Listener
    //
    View.OnClickListener clickListener = new NotificationActionListener(this);

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new NotificationRefreshListener(this);

    UploadCallback notificationListener = new NotificationHttpCallback(this);

    /**
     * Listener for the chat service.
     */
    private ChatService.ContentListener channelListener = new NotificationPushListener(this);

	//
	// List OnScrollListener
	//
	private RecyclerView.OnScrollListener scrollListener = new RecyclerScrollListener2(this);

    private ParallaxRecyclerAdapter.OnImageSwipeListener swipeListener = new NotificationSwipeListener(this);
}
