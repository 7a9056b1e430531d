/*
 * Tab label whose text style follows the selection state: setSelected applies one of the two
 * colors stored by setTabColors and makes the text bold when selected. The text view is looked up
 * in onFinishInflate, so setTabText, getTabTextString and setSelected only work after inflation.
 * Both colors are 0 until setTabColors is called.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;

public class TabItemTextView extends RelativeLayout {
	
	private TextView textView;
	private int unselectedColor;
	private int selectedColor;
	
	
	public TabItemTextView(Context context) {
		super(context);
	}

	public TabItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public TabItemTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		textView = (TextView) findViewById(R.id.tab_item_text);
	}
	
	public void setTabColors(int selected, int unselected) {
		selectedColor = selected;
		unselectedColor = unselected;
	}
	
	/**
	 * Returns this so calls can be chained right after creating or finding the tab.
	 */
	public TabItemTextView setTabText(int res) {
		textView.setText(res);
		return this;
	}
	
	/**
	 * Returns null instead of an empty string when the label has no text.
	 */
	public String getTabTextString() {
		if (TextUtils.isEmpty(textView.getText().toString())) {
			return null;
		} else {
			return textView.getText().toString();
		}
	}
	
	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			textView.setTextColor(selectedColor);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			textView.setTextColor(unselectedColor);
			textView.setTypeface(Typeface.DEFAULT);
		}
	}
}
