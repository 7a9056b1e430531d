/*
 * ListView that registers itself as its own scroll listener to drive paging. When the user nears
 * the end, or reaches row 0 if loadMoreFromTop is set, onScroll sets loadingMore and calls
 * OnLoadMoreListener.onLoadMore. The caller must then call onLoadMoreComplete to clear the flag or
 * chain the next page. Bottom paging also needs footerView and footerText to be set. Scroll events
 * still reach any listener given to setOnScrollListener, and two inner adapters build their rows
 * through listeners stored on this view.
 */
package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.adapter.CursorListAdapter;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

import java.util.List;

public class UiListView extends ListView implements OnScrollListener {
	private View footerView = null;
	private TextView footerText = null;
	private OnScrollListener scrollListener = null;
	private OnLoadMoreListener loadMoreListener = null;
	/**
	 * Rows of lead: a bottom load starts once the last visible row is within this many rows of the
	 * end.
	 */
	private int beforeHand = 0;
	/**
	 * Blocks repeated onLoadMore calls while a page loads; it is cleared by onLoadMoreComplete or
	 * by setMoreLoadEnable(true).
	 */
	private boolean loadingMore = false;
	private boolean moreLoadEnable = false;
	private boolean loadMoreFromTop = false;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private final String loadMoreText = "Load More";
	private final String loadingText = "Loading...";

	private boolean canLoadMore() {
		return (footerView != null && moreLoadEnable);
	}

	// ================================================================================

	public int getScrollState() {
		return scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// 判斷是否達到更新的時機
		if (loadMoreListener != null) {
			// Top mode fires when row 0 is visible; loadingMore then stays set until
			// onLoadMoreComplete clears it.
			if (loadMoreFromTop) {
				if (loadingMore == false && moreLoadEnable == true
						&& firstVisibleItem == 0 && visibleItemCount > 0) {
					loadingMore = true;
					loadMoreListener.onLoadMore(this);
				}
			} else if (canLoadMore()) {
				// All rows fit on screen, so no load is triggered and the footer only shows the
				// load text.
				if (visibleItemCount == totalItemCount) {
					footerText.setText(loadMoreText);
					return;
				} else {
					// Only while scrolling down
					boolean firstItemBefore = isFirstItemBefore(firstVisibleItem);
					// Compared with the firstVisibleItem saved at the end of the previous call, so
					// the field must still hold the old value here.
					if (firstItemBefore) {
						// 透過現在開始顯示的項目 與 現在顯示的總數判斷Footer Position是否顯示
						// 判斷最後一個可見是否為列表最後一項
						boolean arrivedBottom = ((firstVisibleItem
								+ visibleItemCount + beforeHand) >= totalItemCount);

						// Example: firstVisibleItem 12, visibleItemCount 8, beforeHand 3 and
						// totalItemCount 23 give 23 >= 23, so loading starts and the footer shows
						// the loading text.
						if (loadingMore == false && arrivedBottom) {
							footerText.setText(loadingText);
							loadingMore = true;
							loadMoreListener.onLoadMore(this);
						}
					}
				}
			}
		}

		// Saved after the load checks so the next call's isFirstItemBefore compares against this
		// position; isAtTop also reads it.
		this.firstVisibleItem = firstVisibleItem;
		// True only when the last visible row is the final item, with no lead applied.
		this.atBottom = (((firstVisibleItem + visibleItemCount) == totalItemCount) ? true
				: false);

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		this.scrollState = scrollState;

		// Visible rows are rebuilt once scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE) {
			view.invalidateViews();
		}

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean removeFooterView(View v) {
		// Any footer removal drops the cached references, which turns bottom loading off through
		// canLoadMore.
		footerView = null;
		footerText = null;
		return (super.removeFooterView(v));
	}

	// ================================================================================
	// Setter Methods
	public void setBeforeHand(int beforeHand) {
		this.beforeHand = beforeHand;
	}

	public void setLoadMoreFromTop(boolean loadMoreFromTop) {
		this.loadMoreFromTop = loadMoreFromTop;
	}

	public void setMoreLoadEnable(boolean enable) {
		// loadingMore is set to the inverse, so disabling stops onScroll from triggering and
		// enabling clears any pending-load state.
		this.loadingMore = !enable;
		this.moreLoadEnable = enable;
	}
	
	private ListItemAdapter.RowViewFactory viewListener = null;
	private CursorListAdapter.CursorViewListener cursorListener = null;
	public void setOnGetListViewEventListener(ListItemAdapter.RowViewFactory listener) {
		viewListener = listener;
	}
	
	private ListItemAdapter.RowCounter viewTypeListener = null;
	public void setOnGetListViewTypeListener(ListItemAdapter.RowCounter listener) {
		viewTypeListener = listener;
	}
	
	public void setOnListCurosrEventListener(CursorListAdapter.CursorViewListener listener) {
		cursorListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Only stores the caller's listener; the view's own registration made in init stays in
		// place, so paging keeps working.
		this.scrollListener = listener;
	}

	// ================================================================================
	public UiListView(Context context) {
		super(context);
		init(context);
	}

	public UiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// Init Methods
	public void init(Context context) {
		// Goes through super because this class's override only stores the caller's listener.
		super.setOnScrollListener(this);
	}

	// ================================================================================
	// 用來判斷列表是否在開始顯示的項目回到Top的狀態
	private int firstVisibleItem = 0;
	private boolean atBottom = false;

	// ================================================================================
	// Getter Methods
	public boolean isAtBottom() {
		return atBottom;
	}

	/**
	 * Returns false only when it immediately requested another page; in every other case it
	 * returns true.
	 */
	public boolean onLoadMoreComplete() {
		if (loadMoreFromTop) {
			loadingMore = false;
		} else {
			// With no footer or with loading disabled, there is no state to update.
			if (canLoadMore() == false)
				return true;
			int lastVisiblePostion = getLastVisiblePosition();
			int totalItemCount = getCount();
			// Converted to the last index for comparison with getLastVisiblePosition. For example,
			// 30 rows give 29, and with last visible 27 and beforeHand 2 the next page is
			// requested at once.
			if (totalItemCount > 0)
				totalItemCount--;

			// Still at the bottom after loading: load the next page right away
			boolean arrivedBottom = (lastVisiblePostion + beforeHand) >= totalItemCount;
			// loadingMore stays set on this path because another load is already in flight.
			if (arrivedBottom) {
				if (loadMoreListener != null) {
					loadMoreListener.onLoadMore(this);
					if (AppLog.fileLogEnabled) {
						String lastPostion = String.valueOf(lastVisiblePostion);
						String count = String.valueOf(totalItemCount);
						StringBuilder log = new StringBuilder();
						log.append("MailListView - onLoadMoreComplete, lastPosition=");
						log.append(lastPostion);
						log.append(", totalItemCount=");
						log.append(count);
						AppLog.warn("MTHINK", log.toString());
					}
					return false;
				}
			} else {
				// In bottom mode only this branch clears loadingMore, so onScroll can start the
				// next load.
				loadingMore = false;
				footerText.setText(loadMoreText);
				if (AppLog.fileLogEnabled) {
					AppLog.warn("MTHINK",
							"MailListView - onLoadMoreComplete, mIsMoreLoading=FALSE");
				}
			}
		}
		return true;
	}

	// Position是否在原本開始顯示的項目之後
	private boolean isFirstItemBefore(int position) {
		return (this.firstVisibleItem < position);
	}

	// 取得列表的開始顯示的項目位置是否回到最上方
	public boolean isAtTop() {
		return (this.firstVisibleItem == 0);
	}

	// ================================================================================
	// Get Adapter
	public ListItemAdapter createListAdapter(Context context, List<?> dataList) {
		// Inner-class adapters read this view's listener fields on every call, so listeners set
		// after creation still take effect.
		return new ArrayListAdapter(context, dataList);
	}

	public CursorListAdapter createCursorAdapter(Context context, Cursor cursor) {
		return new CursorItemAdapter(context, cursor);
	}

	// ================================================================================
	// Listener Interface
	public interface OnLoadMoreListener {
		public void onLoadMore(ListView listView);
	}

	// ================================================================================
	// Adapter
	public class ArrayListAdapter extends ListItemAdapter {
		private Context context;
		private List<?> items;

		public ArrayListAdapter(Context context, List<?> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public void setItems(List<?> items) {
			// Replaces the list reference and asks attached views to redraw.
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (items == null)
				return 0;
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			if (items == null)
				return null;
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they are not stable across changes to the list.
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			if (viewTypeListener != null) {
				// The span reported for a row is used as its view type, so it must lie below the
				// count from getSize.
				return viewTypeListener.getSpan(position);
			}
			return super.getItemViewType(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (viewListener != null)
				return viewListener.createView(this, position, convertView, parent);
			// Without a RowViewFactory, convertView is returned unchanged.
			return convertView;
		}
		
		@Override
		public int getViewTypeCount() {
			if (viewTypeListener != null) {
				return viewTypeListener.getSize();
			}
			return super.getViewTypeCount();
		}
	}

	/**
	 * Cursor adapter whose item views are created and bound by cursorListener.
	 */
	public class CursorItemAdapter extends CursorListAdapter {
		public CursorItemAdapter(Context context, Cursor cursor) {
			super(context, cursor);
		}
		
		@Override
		public boolean loadCursor(Cursor cursor) {
			// The new cursor is installed before onCursorClosed is sent, so the listener sees the
			// swap as finished.
			changeCursor(cursor);
			if (cursorListener != null)
				cursorListener.onCursorClosed();
			return true;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			if (cursorListener != null)
				cursorListener.bindItemView(view, context, cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			if (cursorListener != null)
				return cursorListener.createItemView(context, cursor, parent);
			// Without a listener no row view is created.
			return null;
		}
	}
}
