/*
 * Tab icon with a badge count: setSelected swaps between the two drawable resources given by
 * setIconResources, and setBadgeNumber shows the count as text built by TaskExecutor.formatCount.
 * The child views are looked up in onFinishInflate, which also hides the badge, so the other
 * methods only work after inflation. Until setIconResources is called, both resources are 0.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.util.TaskExecutor;

/**
 * Tab item showing an icon and a badge count.
 *
 */
public class TabItemView extends RelativeLayout {

	private ImageView icon;
	private TextView badge;
	private int selectedIconRes;
	private int normalIconRes;

	public TabItemView(Context context) {
		super(context);
	}

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public TabItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		icon = (ImageView)findViewById(R.id.tab_icon);
		badge = (TextView)findViewById(R.id.tab_bagde);
		badge.setVisibility(View.GONE);
	}

	public void setIconResources(int normal, int selected) {
		normalIconRes = normal;
		selectedIconRes = selected;
	}
	
	public void setBadgeNumber(int number) {
		// A count of zero or less hides the badge but its text is still set; for example, 3 shows
		// the badge with formatCount(3) as its text.
		badge.setVisibility(number <= 0 ? View.GONE : View.VISIBLE);
		badge.setText(TaskExecutor.formatCount(number));
	}
	
	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			icon.setImageResource(selectedIconRes);
		} else {
			icon.setImageResource(normalIconRes);
		}
	}
}
