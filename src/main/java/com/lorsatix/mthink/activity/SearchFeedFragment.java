/*
 * Search tab listing feeds that match a keyword. filter() creates the cursor adapter on first use
 * and clears the results for input shorter than two characters. Otherwise it shows the loading
 * view and starts the adapter's filter, whose runQueryOnBackgroundThread queries the channel store
 * and posts a CursorNotifyTask to the main thread. bindView fills each row from the cursor and
 * highlights the keyword in the source title, the title and the content. The fragment registers as
 * a change listener in onCreate and unregisters in onDestroy, and feed update or delete events
 * rerun the last search.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lorsatix.mthink.ui.view.LoadState;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.util.DisplayUtils;
import com.lorsatix.mthink.util.TaskExecutor;

public class SearchFeedFragment extends BaseSearchFragment {
	public static SearchFeedFragment newInstance() {
		return new SearchFeedFragment();
	}

	/**
	 * Footer that shows progress at the bottom of the list; it is attached only while a search of
	 * two or more characters is active.
	 */
	LoadState loadStateView = null;
	private LayoutInflater mLayoutInflater = null;
	SearchActivity activity = null;
	
	UiListView listView = null;
	private SearchFeedAdapter feedAdapter = null;
	private View loadingLayout = null;
	
	/**
	 * Store queried by runQueryOnBackgroundThread for the search results.
	 */
	TTTalkContent.ChannelStore contentStore = TTTalkContent.ChannelStore.getInstance();
	private ChannelHolder listenerRegistry = null;
	/**
	 * Cleared in onDestroy together with the adapter's cursor.
	 */
	ImageLoader.BitmapPool imageCache = new ImageLoader.BitmapPool();
	RequestManager requestManager = null;
	
	/**
	 * Last keyword of two or more characters. bindView uses it for highlighting and the feed
	 * change callbacks search it again. It stays null until the first such search.
	 */
	String searchKeyword = null;
	/**
	 * Creation time in milliseconds, passed with each feed's creation date to formatTime in
	 * bindView.
	 */
	private long startTime = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (SearchActivity)getActivity();
		
		requestManager = ImageLoader.getManager(this);
		
		startTime = System.currentTimeMillis();

		this.listenerRegistry = ChannelHolder.getInstance(activity);
		// Must stay paired with removeChangeListener in onDestroy, so the registry does not keep
		// this fragment after it is destroyed.
		this.listenerRegistry.addChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.search_feed_fragment, container, false);

		this.mLayoutInflater = inflater;
		
		// Inflated without a parent so it can be added and removed as a list footer.
		this.loadStateView = (LoadState) inflater.inflate(R.layout.load_state, null);

		//---- Loading Progress 위치 조정
		ProgressBar progress = (ProgressBar)ViewUtils.findView(view, R.id.loading_progress);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)progress.getLayoutParams();
		int marginTopMax = DisplayUtils.getScreenHeight(getResources());
		// The progress indicator is pushed down one sixth of the screen height; a 1920-pixel
		// screen gives a top margin of 320.
		int marginTop = marginTopMax / 6;

		params.setMargins(0, marginTop, 0, 0);

		this.loadingLayout = ViewUtils.findView(view, R.id.layout_loading);
		this.loadingLayout.setVisibility(View.INVISIBLE);
		
		this.listView = (com.lorsatix.mthink.ui.view.UiListView) ViewUtils.findView(view, R.id.list_view);
		this.listView.setOnItemClickListener(itemClickListener);
		// The list stays hidden until the first filter call creates the adapter and makes it
		// visible.
		this.listView.setVisibility(View.GONE);
		this.listView.setOnScrollListener(new FeedScrollListener2(this));
		

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		this.listenerRegistry.removeChangeListener(this);
		
		if (this.feedAdapter != null)
			this.feedAdapter.replaceCursor(null);

		this.listView.setAdapter(null);
		this.imageCache.clear();
	}
	
	final void hideLoading(){
		this.loadingLayout.setVisibility(View.INVISIBLE);
	}
	private void showLoading(){
		// Visibility is set only when it changes, so repeated searches do not reassign it.
		if(this.loadingLayout.getVisibility()!=View.VISIBLE) this.loadingLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void filter(CharSequence filterText) {
		try{
			// The adapter is created lazily here rather than in onCreateView, so the list first
			// appears when a search starts.
			if (this.feedAdapter == null) {
				if(this.listView.getVisibility()!= View.VISIBLE) this.listView.setVisibility(View.VISIBLE);				
				this.feedAdapter = new SearchFeedAdapter(activity, R.layout.item_list_search_feed, null);
				this.listView.setAdapter(this.feedAdapter);
			}

			// Fewer than two characters empties the list and removes the footer, so "a" clears the
			// results while "ab" runs a query.
			if (filterText.length() < 2) {
				this.feedAdapter.replaceCursor(null);

				if (this.listView.getFooterViewsCount() > 0)
					this.listView.removeFooterView(this.loadStateView);
			}
			else {
				this.searchKeyword = filterText.toString();
				showLoading();
				// The filter runs its query on a background thread through
				// runQueryOnBackgroundThread.
				this.feedAdapter.getFilter().filter(this.searchKeyword);

				// The footer count check makes sure the footer is added only once across repeated
				// searches.
				if (this.listView.getFooterViewsCount() == 0) {
					this.listView.addFooterView(this.loadStateView);
					this.loadStateView.showProgress();
				}
			}
		}
		catch(Exception ex){
			AppLog.warn("SearchFeedFragment", "search - Exception=[" + ex.getMessage()+"]", ex);
		}
	}
	
	class SearchFeedAdapter extends ResourceCursorAdapter {
		final SearchFeedFragment fragment = SearchFeedFragment.this;

		public SearchFeedAdapter(Activity context, int layout, Cursor c) {
			// autoRequery is false, so the adapter does not requery on content changes; new
			// results come only from new filter runs.
			super(context, layout, c, false);
		}
		
		public boolean replaceCursor(final Cursor nextCursor) {
			// changeCursor closes the previous cursor. The method always returns true.
			changeCursor(nextCursor);
			return true;
		}

		@Override
		public void bindView(View convertView, Context context, Cursor cursor) {
	
			// The holder was attached as the tag in newView.
			SearchFeedViewHolder holder = (SearchFeedViewHolder) convertView.getTag();
			
			TTTalkContent.Feed feed = TTTalkContent.fromCursor(cursor, TTTalkContent.FeedRow.class);
			holder.feed = feed;
			final Resources res = getResources();
			
			// A new listener is set on each bind because a recycled row may now show a different
			// feed.
			holder.userPhoto.setOnClickListener(new AvatarClickListener(this, feed));

			final String photoUrl = ServerApi.getAbsoluteUrl(feed.sourceUrl);
			ImageLoader.loadUserThumb(requestManager, photoUrl, holder.userPhoto);
			
			// Recipient 
			final int receiptCount = feed.recipients.size();
			if (receiptCount > 0) {
				TTTalkContent.FeedRecipient receipt = feed.getPrimaryRecipient();
				
				String receiverName = null;
				
				if (!TextUtils.isEmpty(receipt.recptName)) receiverName = receipt.recptName;
				else receiverName = res.getString(R.string.user_unknown);
				
				// 이름 정보 보완 처리
				if (AppConfig.FeatureFlags.isOptionRealName()) {
					// With the real-name option on, a recipient of type 0 is looked up as a user,
					// and when found the name is rebuilt from userName and userNameReal.
					if (receipt.recptType == 0) {
						TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
						TTTalkContent.UserInfo userInfo = store.findUser(receipt.recptId);
						if (userInfo != null) {
							receiverName = TaskExecutor.formatName(userInfo.userName, userInfo.userNameReal);
						}
					}
				}
				
				// One recipient shows just the name. More show the name plus the count of the
				// others, so three recipients give the primary name and 2.
				if (receiptCount == 1) {
					holder.recipientText.setText(receiverName);
				}
				else {
					holder.recipientText.setText(res.getString(R.string.recipient_display_name, receiverName, receiptCount - 1));
				}
			}
			else {
				// No recipients leaves the field blank and logs an error instead of failing the
				// bind.
				holder.recipientText.setText("");
				AppLog.error("SearchFeedFragment", "onBindViewHolder - recpts is 0");
			}
			
			// A non-empty source title is shown with the keyword highlighted; otherwise the
			// unknown-user text is shown.
			if (!TextUtils.isEmpty(feed.sourceTitle)) {
				holder.userName.setText(TaskExecutor.highlightText(searchKeyword, feed.sourceTitle));
			}
			else {
				if (!TextUtils.isEmpty(feed.sourceTitle)) holder.userName.setText(feed.sourceTitle);
				else holder.userName.setText(res.getString(R.string.user_unknown));
			}

			holder.dateTimeText.setText(TaskExecutor.formatTime(activity, feed.dateCreate, startTime));
			holder.bookmarkIcon.setVisibility(feed.bookmark ? View.VISIBLE : View.INVISIBLE);
			
			if (!TextUtils.isEmpty(feed.title)) {
				holder.titleText.setVisibility(View.VISIBLE);
				holder.titleText.setText(TaskExecutor.highlightText(searchKeyword, feed.title));
			}
			else
				holder.titleText.setVisibility(View.GONE);
			
			
			// sumupText only decides whether content is shown. The highlighted text itself is read
			// from cursor column 8, and 640 is passed through to highlightText.
			if (!TextUtils.isEmpty(feed.sumupText)) {
				String content = cursor.getString(8);
				holder.contentText.setText(TaskExecutor.highlightText(searchKeyword, content, 640));
			}
			else {
				holder.contentText.setText("");
			}
			
			// The attachment icon and count show or hide together; the count is the feed's
			// attachment count as text.
			if (feed.hasAttachFiles()) {
				holder.attachFileIcon.setVisibility(View.VISIBLE);
				holder.attachFileCount.setVisibility(View.VISIBLE);
				holder.attachFileCount.setText(Integer.toString(feed.getAttachFileCount()));
			}
			else {
				holder.attachFileIcon.setVisibility(View.GONE);
				holder.attachFileCount.setVisibility(View.GONE);
			}
			
			holder.locationIcon.setVisibility(feed.hasPlace() ? View.VISIBLE : View.GONE);
			holder.calendarIcon.setVisibility(feed.hasEvent() ? View.VISIBLE : View.GONE);

		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View v = super.newView(context, cursor, parent);
			
			// If the superclass returns no view, the row layout is inflated directly.
			if (v == null)
				v = mLayoutInflater.inflate(R.layout.item_list_search_feed, null);

			// Every new row gets its holder as the tag, and bindView reads it back.
			v.setTag(new SearchFeedViewHolder(v));
			return v;
		}
		
		//! CursorFilter 구현
		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// Once the fragment is detached, no query is run and no cursor is returned.
			if (!isAdded()) return null;

			// A null constraint becomes an empty search pattern.
			String pattern = constraint == null ? "" : constraint.toString();
			Cursor newCursor = contentStore.searchFeeds(pattern);
			// The same cursor is handed to a CursorNotifyTask on the main thread and also returned
			// to the filter.
			TTTalkApplication.mainHandler.post(new CursorNotifyTask(this, newCursor));
			
			return newCursor;
		}
	}

	/**
	 * Caches a row's views. It extends RecyclerView.ViewHolder but is used here only as a view
	 * tag.
	 */
	static class SearchFeedViewHolder extends RecyclerView.ViewHolder  {
		public TTTalkContent.Feed feed = null;
		public CircleImageView userPhoto;
		public TextView userName;
		public TextView recipientText;
		public TextView dateTimeText;
		public TextView titleText;
		public TextView contentText;
		public View bookmarkIcon;
		public View attachFileIcon;
		public TextView attachFileCount;
		public View locationIcon;
		public View calendarIcon;
		public SearchFeedViewHolder(View view) {
			super(view);
			userPhoto = (CircleImageView) ViewUtils.findView(view, R.id.user_photo_image);
			userName = (TextView) ViewUtils.findView(view, R.id.user_name_text);
			recipientText = (TextView) ViewUtils.findView(view, R.id.recipient_text);
			dateTimeText = (TextView) ViewUtils.findView(view, R.id.datetime_text);
			titleText = (TextView) ViewUtils.findView(view, R.id.title_text);
			contentText = (TextView) ViewUtils.findView(view, R.id.content_text);
			bookmarkIcon = ViewUtils.findView(view, R.id.bookmark_icon);
			attachFileIcon = ViewUtils.findView(view, R.id.attach_file_icon);
			attachFileCount = (TextView) ViewUtils.findView(view, R.id.attach_file_count);
			locationIcon = ViewUtils.findView(view, R.id.attach_location_icon);
			calendarIcon = ViewUtils.findView(view, R.id.attach_calendar_icon);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new SearchFeedItemClickListener(this);

	@Override
	public void onFeedDeleted(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Feed feed) {
		// A detached fragment ignores the event; otherwise the last keyword is searched again so
		// the list reflects the deletion.
		if(!this.isAdded()) return;
		filter(this.searchKeyword);
	}

	@Override
	public void onFeedUpdated(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Feed feed) {
		// Same as deletion: the last search runs again when the fragment is still added.
		if(!this.isAdded()) return;
		filter(this.searchKeyword);
	}
}
