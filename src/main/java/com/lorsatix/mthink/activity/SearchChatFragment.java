/*
 * Shows chat rooms matching the search text in a list backed by a cursor from the channel store.
 * filter creates the cursor adapter on its first call and, for text of at least two characters,
 * runs the adapter's filter, whose background query is runQueryOnBackgroundThread; shorter text
 * empties the list. bindView fills each row and, for group rooms, asks loadThumbnail for a picture
 * built from member photos. DownloadThumbTask draws two to four member photos into one square
 * bitmap, caches it under the room topic and, through findHolder, puts it into the matching row if
 * that row is still on screen. onCreate and onCreateView must both have run before filter, which
 * uses activity and listView.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.TTTalkApplication;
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

import java.util.ArrayList;

/**
 * Search Chatt Fragment Class
 */
public class SearchChatFragment extends BaseSearchFragment {

	/**
	 * Footer with a progress indicator; inflated detached in onCreateView and attached to the list
	 * only while a search of two or more characters is active.
	 */
	LoadState loadMoreView = null;
	private LayoutInflater mLayoutInflater = null;
	SearchActivity activity = null;
	UiListView listView = null;
	private SearchResultAdapter adapter = null;
	private View loadingLayout = null;

	/**
	 * Source of the search cursor; runQueryOnBackgroundThread asks it for the rooms matching the
	 * text.
	 */
	private TTTalkContent.ChannelStore roomStore = TTTalkContent.ChannelStore.getInstance();
	/**
	 * Composite group thumbnails keyed by room topic, filled by DownloadThumbTask and emptied in
	 * onDestroy.
	 */
	private ImageLoader.BitmapPool thumbCache = new ImageLoader.BitmapPool();
	private RequestManager requestManager = null;
	/**
	 * Last search text of two or more characters, used to highlight matches in each row; shorter
	 * text leaves it unchanged.
	 */
	String query = null;

	/**
	 * Set once in onCreate, so row dates are relative to when the fragment was created, not to the
	 * moment a row is bound.
	 */
	private long startTime = 0;

	private int thumbWidth = AppConfig.feedImageWidth;
	/**
	 * Composite thumbnails are square: with a feedImageWidth of 120 they are 120 by 120.
	 */
	private int thumbHeight = thumbWidth;

	/**
	 * Registry that every DownloadThumbTask is created with.
	 */
	private AsyncTaskWrapper.TaskRegistry taskPool = new AsyncTaskWrapper.TaskRegistry();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity must be a SearchActivity, otherwise this cast throws.
		activity = (SearchActivity) getActivity();
		requestManager = ImageLoader.getManager(this);
		startTime = System.currentTimeMillis();

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.search_chat_fragment, container, false);
		mLayoutInflater = inflater;
		// Inflated with no parent so that filter can add it later as a list footer.
		loadMoreView = (LoadState)inflater.inflate(R.layout.load_state, null);

		RelativeLayout.LayoutParams loadLayout = (RelativeLayout.LayoutParams)  ((ProgressBar)ViewUtils.findView(view, R.id.loading_progress)).getLayoutParams();
		int minSize = com.lorsatix.mthink.device.AppConfig.getFeedImageSize(getResources());
		// The spinner sits one sixth of the feed image size below the top; a size of 300 gives a
		// margin of 50.
		loadLayout.setMargins(0, minSize / 6, 0, 0);

		loadingLayout = ViewUtils.findView(view, R.id.layout_loading);
		loadingLayout.setVisibility(View.INVISIBLE);

		listView = (UiListView) ViewUtils.findView(view, R.id.list_view);
		listView.setOnItemClickListener(onItemClickListener);
		// Hidden until filter sets up the adapter on the first search.
		listView.setVisibility(View.GONE);

		listView.setOnScrollListener(new ScrollStateListener(this));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Replacing the cursor with null lets CursorAdapter close the current one; the adapter is
		// still null if no search ever ran.
		if (adapter != null)
			adapter.replaceCursor(null);
		listView.setAdapter(null);
		thumbCache.clear();
	}

	public static SearchChatFragment newInstance() {
		return new SearchChatFragment();
	}


	final void hideLoading() {
		loadingLayout.setVisibility(View.INVISIBLE);
	}

	private void showLoading() {
		// Visibility is only changed when the layout is not already visible.
		if (loadingLayout.getVisibility() != View.VISIBLE) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void filter(CharSequence searchText)
	{
		try {
			// The adapter is made once and starts with no cursor, so the list stays empty until a
			// search result is set on it.
			if (adapter == null) {
				if (listView.getVisibility() != View.VISIBLE) {
					listView.setVisibility(View.VISIBLE);
				}

				adapter = new SearchResultAdapter(activity, R.layout.item_list_search_chat, null);
				listView.setAdapter(adapter);
			}
			// Fewer than two characters clears the results and the footer: "a" empties the list,
			// "ab" starts a search. The footer count check stops removeFooterView from running
			// when nothing was added.
			if (searchText.length() < 2) {
				adapter.replaceCursor(null);
				if (listView.getFooterViewsCount() > 0)
					listView.removeFooterView(loadMoreView);
			} else {
				query = searchText.toString();
				showLoading();
				// CursorAdapter's filter runs runQueryOnBackgroundThread on a worker thread, so
				// this call returns before any result exists.
				adapter.getFilter().filter(query);
				// The footer is added only once, however many searches follow, and its progress
				// shows as soon as it is added.
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(loadMoreView);
					loadMoreView.showProgress();
				}
			}
		} catch (Exception e) {
			// Any failure while searching is logged and swallowed, so the caller never sees it.
			AppLog.warn("SearchChattFragment", "search - Exception=[" + e.getMessage() + "]",e);
		}

	}

	/**
	 * Created during field initialisation with this fragment as owner; onCreateView attaches it to
	 * the list.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new SearchItemClickListener(this);

	/**
	 * A cached composite is shown at once. On a miss, a DownloadThumbTask gets the photo URLs of
	 * the first two, three or four members (five or more members use only the first four), and
	 * each miss starts a new task. Rooms with zero or one member get nothing here, so the caller's
	 * image stays.
	 */
	public void loadThumbnail(TTTalkContent.ChatRoom room, ImageView imageView) {
		Bitmap thumb;
		thumb = thumbCache.getBitmap(room.topic);
		if (thumb != null) {
			imageView.setImageBitmap(thumb);
		} else if (room.getMemberCount() == 2) {
			ArrayList<TTTalkContent.UserInfo> members = room.getMembers();
			new DownloadThumbTask(taskPool, room.topic, members.get(0).thumbUrl, members.get(1).thumbUrl).executeSerial();
		} else if (room.getMemberCount() == 3) {
			ArrayList<TTTalkContent.UserInfo> members = room.getMembers();
			new DownloadThumbTask(taskPool, room.topic, members.get(0).thumbUrl, members.get(1).thumbUrl, members.get(2).thumbUrl).executeSerial();
		} else if (room.getMemberCount() >= 4) {
			ArrayList<TTTalkContent.UserInfo> members = room.getMembers();
			new DownloadThumbTask(taskPool, room.topic, members.get(0).thumbUrl, members.get(1).thumbUrl, members.get(2).thumbUrl,
					members.get(3).thumbUrl).executeSerial();
		}
	}

	/**
	 * Searches only the rows currently attached to the list, matching by room topic, and returns
	 * null once the row has scrolled out of view. The footer's tag is not a RoomViewHolder and is
	 * skipped.
	 */
	private RoomViewHolder findHolder(String roomId) {
		RoomViewHolder holder;

		for (int i = 0; i < listView.getChildCount(); i++) {
			RecyclerView.ViewHolder tag = (RecyclerView.ViewHolder) listView.getChildAt(i).getTag();
			if (tag instanceof RoomViewHolder) {
				holder = (RoomViewHolder) tag;
				if (holder != null) {
					TTTalkContent.ChatRoom room = holder.room;
					if (room != null && roomId.equals(room.topic)) {
						return holder;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Rows are bound from ChatRoom objects read out of the cursor; autoRequery is off, so the
	 * shown data changes only through changeCursor.
	 */
	class SearchResultAdapter extends ResourceCursorAdapter {
		final SearchChatFragment outer = SearchChatFragment.this;

		public SearchResultAdapter(Activity context, int layout, Cursor cursor) {
			super(context, layout, cursor, false);

		}

		/**
		 * changeCursor closes the previous cursor; the return value is always true.
		 */
		public boolean replaceCursor(Cursor newCursor) {
			changeCursor(newCursor);
			return true;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			String photoUrl = null;

			// newView sets this tag, so every row view reaching here carries a holder.
			RoomViewHolder holder = (RoomViewHolder) view.getTag();

			TTTalkContent.ChatRoom room;
			room = TTTalkContent.fromCursor(cursor, TTTalkContent.ChatRoom.class);
			// Kept on the holder so that findHolder can match a finished thumbnail to this row.
			holder.room = room;

			// Type 10 uses the group's thumbnail URL (null when the room has no group), type 30
			// builds one from members; other types go by member count: one shows that user's
			// photo, none the default user image, more than one logs an error and shows the
			// default group image.
			if (room.type == 10) {
				// room with a group: show the group's thumbnail
				TTTalkContent.GroupSummary gsum = room.getGroup();
				String url = null;
				if (gsum != null) {
					url = gsum.thumbUrl;
				}
				ImageLoader.loadGroupThumb(requestManager, ServerApi.getAbsoluteUrl(url), holder.thumbView);
			} else if (room.type == 30) {
				// group room: compose a thumbnail from the members' photos
				ImageLoader.loadResourceImage(requestManager, R.drawable.default_group_thumb, holder.thumbView);
				// The default set just above stays unless loadThumbnail finds a cached composite;
				// otherwise a finished task updates the row later.
				loadThumbnail(room, holder.thumbView);
			} else if (room.getMemberCount() == 1) {
				final TTTalkContent.UserInfo otherUserInfo;

				ArrayList<TTTalkContent.UserInfo> members = room.getMembers();

				otherUserInfo = members.get(0);
				if (otherUserInfo != null) {
					photoUrl = otherUserInfo.thumbUrl;
				}

				ImageLoader
						.loadUserThumb(requestManager, ServerApi.getAbsoluteUrl(photoUrl), holder.thumbView);
			} else if (room.getMemberCount() == 0) {
				ImageLoader.loadResourceImage(requestManager, R.drawable.default_user_thumb, holder.thumbView);
			} else {
				// SHOULDn't get here
				AppLog.error("SearchChattFragment",
						"onBindViewHolder - [NEVER GET HERE] room is 1VS1 but sizeMember is not 1, sizeMemeber="
								+ room.getMemberCount());
				ImageLoader.loadResourceImage(requestManager, R.drawable.default_group_thumb, holder.thumbView);
			}

			/* load text message data */
			if (TextUtils.isEmpty(room.lastMessage) || room.lastActive == 0) {
				// Without a last message, or with lastActive 0, the row shows the creation date
				// instead; for example lastActive 0 shows createDate, relative to startTime.
				holder.dateView.setText(TaskExecutor.formatRelativeTime(activity, room.createDate, startTime));
			} else {
				holder.dateView.setText(TaskExecutor.formatRelativeTime(activity, room.lastActive, startTime));
			}

			// The member count is shown only for two or more members.
			if (room.getMemberCount() > 1) {
				holder.countView.setVisibility(View.VISIBLE);
				holder.countView.setText(Integer.toString(room.getMemberCount()));
			} else {
				holder.countView.setVisibility(View.GONE);
			}
			holder.nameView.setText(room.getDisplayName(activity));
			holder.nameView.requestLayout();
			// A null last message shows as empty text; otherwise the text goes through
			// highlightText with the current query.
			holder.messageView.setText(room.lastMessage == null ? "" : TaskExecutor.highlightText(query, room.lastMessage,
					640));

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
			View view;
			// super.newView inflates the layout given to the constructor; the second inflation
			// only runs if that returned null.
			view = super.newView(context, cursor, viewGroup);
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.item_list_search_chat, null);
			}

			RoomViewHolder holder;
			holder = new RoomViewHolder(view);

			// The holder is kept as the view tag so that bindView and findHolder can get it back.
			view.setTag(holder);
			return view;
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// Once the fragment is no longer added, no query runs and no cursor is returned.
			if (!isAdded()) {
				return null;
			}
			String query;
			Cursor filtered;

			// A null constraint is searched as empty text.
			query = (constraint == null) ? "" : constraint.toString();
			filtered = roomStore.searchChatRooms(query);
			// The same cursor is posted to the main thread in a CursorUpdateTask and also returned
			// to the filter.
			CursorUpdateTask task = new CursorUpdateTask(this, filtered);
			TTTalkApplication.mainHandler.post(task);
			return filtered;
		}



	}


	/**
	 * Holds a row's views, looked up once when the row is created, and the room last bound to it.
	 */
	static class RoomViewHolder extends RecyclerView.ViewHolder {
		public TTTalkContent.ChatRoom room;

		public CircleImageView thumbView = null;

		public TextView nameView = null;

		public TextView countView = null;

		public TextView dateView = null;

		public TextView messageView = null;

		public RoomViewHolder(View view) {
			super(view);

			thumbView = (CircleImageView) ViewUtils.findView(view, R.id.room_thumb_image);
			nameView = (TextView) ViewUtils.findView(view, R.id.room_name_text);
			countView = (TextView) ViewUtils.findView(view, R.id.member_count_text);
			dateView = (TextView) ViewUtils.findView(view, R.id.date_text);
			messageView = (TextView) ViewUtils.findView(view, R.id.message_text);

		}
	}


	/**
	 * The number of URLs given to the constructor, two, three or four, chooses the layout drawn in
	 * doInBackground.
	 */
	private class DownloadThumbTask extends AsyncTaskWrapper<Void, Void, Bitmap> {

		private String[] urls = null;

		private String roomId;

		public DownloadThumbTask(AsyncTaskWrapper.TaskRegistry taskRegistry, String roomId, String url1, String url2) {
			super(taskRegistry);
			this.roomId = roomId;
			this.urls = new String[2];
			urls[0] = url1;
			urls[1] = url2;
		}

		public DownloadThumbTask(AsyncTaskWrapper.TaskRegistry taskRegistry, String roomId, String url1, String url2, String url3) {
			super(taskRegistry);
			this.roomId = roomId;
			this.urls = new String[3];
			urls[0] = url1;
			urls[1] = url2;
			urls[2] = url3;
		}

		public DownloadThumbTask(AsyncTaskWrapper.TaskRegistry taskRegistry, String roomId, String url1, String url2, String url3,
				String url4) {
			super(taskRegistry);
			this.roomId = roomId;
			this.urls = new String[4];
			urls[0] = url1;
			urls[1] = url2;
			urls[2] = url3;
			urls[3] = url4;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				Bitmap thumb1, thumb2, thumb3, thumb4, result;
				Paint paint = new Paint();
				Canvas canvas;
				Rect srcRect = new Rect(0, 0, 0, 0), dstRect = new Rect(0, 0, 0, 0);

				if (urls.length == 2) {
					thumb1 = ImageLoader.loadUserThumbBitmap(requestManager, ServerApi.getAbsoluteUrl(urls[0]));
					thumb2 = ImageLoader.loadUserThumbBitmap(requestManager, ServerApi.getAbsoluteUrl(urls[1]));

					result = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);

					canvas = new Canvas(result);

					// Two members: each photo keeps the middle half of its width and fills the
					// left or right half. A 200 by 200 photo gives sw1 = 50, so source x runs 50
					// to 150 over the full height, a 100 by 200 strip that fits half of the square
					// result without distortion.
					int sw1 = thumb1.getWidth() / 4;
					srcRect.set(sw1, 0, sw1 * 3, thumb1.getHeight());
					dstRect.set(0, 0, thumbWidth / 2, thumbHeight);

					canvas.drawBitmap(thumb1, srcRect, dstRect, paint);

					int sw2 = thumb2.getWidth() / 4;
					srcRect.set(sw2, 0, sw2 * 3, thumb2.getHeight());
					dstRect.set(thumbWidth / 2, 0, thumbWidth, thumbHeight);

					canvas.drawBitmap(thumb2, srcRect, dstRect, paint);

					return result;
				} else if (urls.length == 3) {
					thumb1 = ImageLoader.loadUserThumbBitmap(requestManager, ServerApi.getAbsoluteUrl(urls[0]));
					thumb2 = ImageLoader.loadUserThumbBitmap(requestManager, ServerApi.getAbsoluteUrl(urls[1]));
					thumb3 = ImageLoader.loadUserThumbBitmap(requestManager, ServerApi.getAbsoluteUrl(urls[2]));

					result = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
					canvas = new Canvas(result);

					// Three members: the middle half of the first photo's height fills the top
					// half; the second and third photos are drawn whole into the bottom-left and
					// bottom-right quarters.
					int sh1 = thumb1.getHeight() / 4;
					srcRect.set(0, sh1, thumb1.getWidth(), sh1 * 3);
					dstRect.set(0, 0, thumbWidth, thumbHeight / 2);

					canvas.drawBitmap(thumb1, srcRect, dstRect, paint);

					srcRect.set(0, 0, thumb2.getWidth(), thumb2.getHeight());
					dstRect.set(0, thumbHeight / 2, thumbWidth / 2, thumbHeight);

					canvas.drawBitmap(thumb2, srcRect, dstRect, paint);

					srcRect.set(0, 0, thumb3.getWidth(), thumb3.getHeight());
					dstRect.set(thumbWidth / 2, thumbHeight / 2, thumbWidth, thumbHeight);

					canvas.drawBitmap(thumb3, srcRect, dstRect, paint);

					return result;
				} else {
					// Only four-URL tasks reach here, since no constructor makes another count.
					thumb1 = ImageLoader.loadUserThumbBitmap(requestManager, ServerApi.getAbsoluteUrl(urls[0]));
					thumb2 = ImageLoader.loadUserThumbBitmap(requestManager, ServerApi.getAbsoluteUrl(urls[1]));
					thumb3 = ImageLoader.loadUserThumbBitmap(requestManager, ServerApi.getAbsoluteUrl(urls[2]));
					thumb4 = ImageLoader.loadUserThumbBitmap(requestManager, ServerApi.getAbsoluteUrl(urls[3]));

					result = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
					canvas = new Canvas(result);

					// Four members: each photo is drawn whole into one quarter, top-left,
					// top-right, bottom-left, then bottom-right.
					srcRect.set(0, 0, thumb1.getWidth(), thumb1.getHeight());
					dstRect.set(0, 0, thumbWidth / 2, thumbHeight / 2);

					canvas.drawBitmap(thumb1, srcRect, dstRect, paint);

					srcRect.set(0, 0, thumb2.getWidth(), thumb2.getHeight());
					dstRect.set(thumbWidth / 2, 0, thumbWidth, thumbHeight / 2);

					canvas.drawBitmap(thumb2, srcRect, dstRect, paint);

					srcRect.set(0, 0, thumb3.getWidth(), thumb3.getHeight());
					dstRect.set(0, thumbHeight / 2, thumbWidth / 2, thumbHeight);

					canvas.drawBitmap(thumb3, srcRect, dstRect, paint);

					srcRect.set(0, 0, thumb4.getWidth(), thumb4.getHeight());
					dstRect.set(thumbWidth / 2, thumbHeight / 2, thumbWidth, thumbHeight);

					canvas.drawBitmap(thumb4, srcRect, dstRect, paint);

					return result;
				}

			} catch (Exception e) {
				// Any failure while loading or drawing yields null, which onResult ignores.
				AppLog.warn("SearchChattFragment", "DownloadThumbTask.doInBackground - Exception=" + e.getMessage(),e);
				return null;
			}
		}



		@Override
		protected void onResult(Bitmap result) {
			// The bitmap is cached first, so a row bound later finds it through loadThumbnail; a
			// row still on screen is updated directly.
			if (result != null) {
				thumbCache.putBitmap(roomId, result);
				RoomViewHolder holder;

				holder = findHolder(roomId);
				if (holder != null) {
					holder.thumbView.setImageBitmap(result);
				}
			}
		}

	}



}
