/*
 * Free-text poll question row. After inflation it caches the title field and delete button and
 * caps the title with a MaxLengthFilter of 90 under "UTF-8". setQuestion keeps the bound
 * PollTextItem in the public question field; no getter for it exists in this class.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.util.TaskExecutor;

public class ItemPollComposeSubjective extends LinearLayout {
	
	public EditText sectionText = null;
	public Button deleteButton = null;
	/**
	 * Unlike the other fields, this one has no explicit initializer, but as an object field it
	 * still starts null.
	 */
	public TTTalkContent.Poll.PollTextItem question;

	public ItemPollComposeSubjective(Context context) {
		super(context);
	}
	
	public ItemPollComposeSubjective(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public ItemPollComposeSubjective(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		sectionText = ViewUtils.findView(this, R.id.section_text);
		deleteButton = ViewUtils.findView(this, R.id.section_delete);
		
		// This replaces any filters from the layout. The title limit of 90 is lower than the 100
		// used for option texts in the other poll rows.
		sectionText.setFilters(new InputFilter[] { new TaskExecutor.MaxLengthFilter(90, "UTF-8") });
	}

	public void setQuestion(TTTalkContent.Poll.PollTextItem q) {
		question = q;
	}

	/**
	 * Returns the current text of the title field on each call; nothing is cached.
	 */
	public String getSectionTitle() {
		return sectionText.getText().toString();
	}
}
