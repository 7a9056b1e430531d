/*
 * Two-sided poll question row with a title, a left answer text and a right answer text, bound to a
 * PollSingleChoiceItem. After inflation it caches the three text views and the delete button and
 * replaces their input filters. Each getter returns the current text of its view, and setQuestion
 * and getQuestion store and return the bound item.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.util.TaskExecutor;

public class ItemPollComposeVS extends LinearLayout {
	
	/**
	 * Declared as TextView, so the length filters apply whether the layout uses a TextView or an
	 * EditText.
	 */
	public TextView sectionText;
	public TextView leftText;
	public TextView rightText;
	public Button deleteButton = null;
	public TTTalkContent.Poll.PollSingleChoiceItem question;

	public ItemPollComposeVS(Context context) {
		super(context);
	}
	
	public ItemPollComposeVS(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public ItemPollComposeVS(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The title uses the id section_edittext, while the other poll rows use section_text.
		sectionText = ViewUtils.findView(this, R.id.section_edittext);
		leftText = ViewUtils.findView(this, R.id.item_left_text);
		rightText = ViewUtils.findView(this, R.id.item_right_text);
		deleteButton = ViewUtils.findView(this, R.id.section_delete);
		
		// The title is capped at 90 and each side at 100. setFilters drops any filters set in XML.
		sectionText.setFilters(new InputFilter[] {new TaskExecutor.MaxLengthFilter(90, "UTF-8")});
		leftText.setFilters(new InputFilter[] {new TaskExecutor.MaxLengthFilter(100, "UTF-8")});
		rightText.setFilters(new InputFilter[] {new TaskExecutor.MaxLengthFilter(100, "UTF-8")});
	}

	/**
	 * Keeps the reference given; getQuestion returns the same object.
	 */
	public void setQuestion(TTTalkContent.Poll.PollSingleChoiceItem q) {
		question = q;
	}

	public String getSectionText() {
		return sectionText.getText().toString();
	}
	
	public String getLeftText() {
		return leftText.getText().toString();
	}
	
	public TTTalkContent.Poll.PollSingleChoiceItem getQuestion() {
		return question;
	}
	
	public String getRightText() {
		return rightText.getText().toString();
	}
}
