package com.lorsatix.mthink.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports scroll direction to FeedListFragment by comparing the first visible position and its top offset
 * with the previous call.
 */
class ScrollVisibilityListener
	extends RecyclerView.OnScrollListener
{
	private int lastPosition = 0;
	private int lastTop = 0;
	private boolean initialized = false;
	final FeedListFragment feedState;
	
	ScrollVisibilityListener(FeedListFragment fragment)
	{
		this.feedState = fragment;
	}
	
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		// Any scroll during a search hides the header and tells the listener to reset.
		if(feedState.searchView.isSearching()) {
			feedState.setHeaderVisible(false);
			if(feedState.listener != null) {
				feedState.listener.onFeedStateReset(feedState);
			}
		}
		
		// While the button is hidden or the opener or new post shows, the baseline is not
		// refreshed. The next check compares against the last recorded spot.
		if(feedState.scrollButton.getVisibility() != View.VISIBLE) {
			// button이 보이는 상태가 아니라면 검사하지 않는다.
		} else if(feedState.isOpenerVisible() || feedState.isNewPostVisible()) {
			// opener or new post가 보이는 상태이면 검사하지 않는다.
		} else {
			int currentPosition = feedState.layoutManager.findFirstCompletelyVisibleItemPosition();
			
			int currentTop = 0;
			View firstView = feedState.layoutManager.getChildAt(0);
			if(firstView != null) {
				currentTop = firstView.getTop();
			}
			
			boolean show = false;
			boolean check = false;
			// At the same position, content moving up (a smaller top) means show. A top going from
			// -40 to -41 is ignored, while -40 to -45 counts.
			if(lastPosition == currentPosition) {
				show = currentTop < lastTop;
				
				// 위치 변동이 너무 작으면 무시한다.
				if(Math.abs(lastTop - currentTop) > 1) {
					check = true;
				}
			} else {
				// A change of first position always counts. A larger position means show.
				show = currentPosition > lastPosition;
				check = true;
			}
			
			// The first measurement only seeds the baseline, so no direction is reported before
			// one exists.
			if(check && initialized){
				feedState.onScrollDirectionChanged(show);
			}
			
			lastPosition = currentPosition;
			lastTop = currentTop;
			initialized = true;
		}
	}
}
