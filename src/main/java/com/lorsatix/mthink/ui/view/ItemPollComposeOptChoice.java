/*
 * Poll option row with an editable text and a delete button, plus the PollOption model it is bound
 * to. setQuestion stores that model in optChoice, which getOptChoice returns. getContent reads
 * whatever text is currently typed.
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

public class ItemPollComposeOptChoice extends LinearLayout {
	
	public EditText contentEdit = null;
	public Button deleteButton = null;
	/**
	 * Stays null until setQuestion is called.
	 */
	public TTTalkContent.Poll.PollOption optChoice = null;

	public ItemPollComposeOptChoice(Context context) {
		super(context);
	}
	
	public ItemPollComposeOptChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public ItemPollComposeOptChoice(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		contentEdit = ViewUtils.findView(this, R.id.opt_edt_content);
		deleteButton = ViewUtils.findView(this, R.id.item_delete);
		
		// setFilters replaces any filters declared in the layout, such as android:maxLength, so
		// this one filter (limit 100, "UTF-8") is all that applies.
		contentEdit.setFilters(new InputFilter[] { new TaskExecutor.MaxLengthFilter(100, "UTF-8") });
	}

	/**
	 * Stores the given reference itself in optChoice, the field that getOptChoice reads back.
	 */
	public void setQuestion(TTTalkContent.Poll.PollOption q) {
		optChoice = q;
	}
	
	public TTTalkContent.Poll.PollOption getOptChoice() {
		return optChoice;
	}
	
	public String getContent() {
		return contentEdit.getText().toString();
	}
}
