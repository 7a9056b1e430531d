/*
 * Colours SearchActivity's sliding tabs from its searchTabs list: the indicator uses each tab's
 * tab color and the divider its background color. The position must be a valid index into
 * searchTabs.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.slidingtab.SlidingTabLayout;

class SearchTabColorProvider implements SlidingTabLayout.TabColorProvider {
	final SearchActivity activity;
	
	SearchTabColorProvider(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getIndicatorColor(int position) {
		return ((SearchActivity.SearchTab) activity.searchTabs.get(position)).getTabColor();
	}
	
	@Override
	public int getDividerColor(int position) {
		return ((SearchActivity.SearchTab) activity.searchTabs.get(position)).getBackgroundColor();
	}
}
