/*
 * Gives SlidingTabLayout the colors of the mainTabs entry at the same position: getTabColor() for
 * the indicator and getExtra() for the divider.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.slidingtab.SlidingTabLayout;

class TabTitleProvider implements SlidingTabLayout.TabColorProvider {
	final TTTalkMainActivity activity;
	
	TabTitleProvider(TTTalkMainActivity a) {
		this.activity = a;
	}
	
	@Override
	public int getIndicatorColor(int position) {
		TTTalkMainActivity.MainTab tab = activity.mainTabs.get(position);
		return tab.getTabColor();
	}
	
	@Override
	public int getDividerColor(int position) {
		TTTalkMainActivity.MainTab tab = activity.mainTabs.get(position);
		return tab.getExtra();
	}
}
