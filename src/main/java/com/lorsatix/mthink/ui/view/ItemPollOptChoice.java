/*
 * Shows one answer option of a poll, either as a vote checkbox or as a result row with a count, a
 * percentage bar and a chosen marker. A click on the vote checkbox goes through
 * OptChoiceClickHandler to the OptChoiceListener set by the owner, and carries this row's
 * optNumber. The row does not change its own selection. It waits for the owner to call
 * setVoteSelected.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;

public class ItemPollOptChoice extends LinearLayout {
    
    /**
     * Names which option this row stands for. It is sent back with each click, and
     * ObjectiveChoiceClickHandler uses it to find the option in the question.
     */
    public int optNumber;
    
    public View checkboxLayout = null;
    public View resultLayout = null;   //vote result layout
    
    public TextView resultItemText = null;
    public ProgressBar resultProgress = null; // result % show progress
    public TextView resultText = null;
    public CheckBox resultChecked = null;
    
    public CustomPaddingCheckBox voteCheckbox = null;
    
    /**
     * This stays null until setOnClickOptListener is called, and any click before then is dropped.
     */
    OptChoiceListener optClickListener = null;
    
    public interface OptChoiceListener {
        void onOptClick(ItemPollOptChoice view, int number);
    }
    
    public ItemPollOptChoice(Context context) {
        super(context);
    }

    public ItemPollOptChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public ItemPollOptChoice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void bindResult(TTTalkContent.Poll.PollOption option) {
        // Result mode hides the vote checkbox. The string resource is formatted with count and
        // then answerRate, and answerRate goes straight into the bar, so count 4 with answerRate
        // 25 fills a quarter of a bar whose max is 100.
        resultLayout.setVisibility(View.VISIBLE);
        voteCheckbox.setVisibility(View.GONE);
        
        resultItemText.setText(option.title);
        resultText.setText(getResources().getString(R.string.poll_format_result_count, option.count, option.answerRate));
        resultProgress.setProgress(option.answerRate);
        resultChecked.setSelected(option.selected);
    }
    
    //bind select layout
    public void bindVote(TTTalkContent.Poll.PollOption option) {
        // Vote mode hides the result block and takes the checkbox's title and selected state from
        // the option.
        resultLayout.setVisibility(View.GONE);
        voteCheckbox.setVisibility(View.VISIBLE);
        voteCheckbox.setText(option.title);
        voteCheckbox.setSelected(option.selected);
    }
    
    public int getOptNumber() {
        return optNumber;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        checkboxLayout = ViewUtils.findView(this, R.id.layout_checkbox);
        
        resultLayout = ViewUtils.findView(this, R.id.result_layout);
        resultItemText = (TextView) ViewUtils.findView(this, R.id.result_item_txt);
        resultProgress = (ProgressBar) ViewUtils.findView(this, R.id.result_progress);
        resultText = (TextView) ViewUtils.findView(this, R.id.result_txt);
        resultChecked = (CheckBox) ViewUtils.findView(this, R.id.result_checked);
        
        voteCheckbox = (CustomPaddingCheckBox) ViewUtils.findView(this, R.id.vote_checkbox);
        // Only clicks on the checkbox are forwarded, not clicks elsewhere on the row.
        voteCheckbox.setOnClickListener(new OptChoiceClickHandler(this));
    }
    
    public void setOnClickOptListener(OptChoiceListener listener) {
        this.optClickListener = listener;
    }
    
    public void setOptNumber(int number) {
        this.optNumber = number;
    }
    
    public void setVoteSelected(boolean selected) {
        // Selection is kept in the view's selected state, not in the CheckBox's checked state that
        // Android toggles by itself on click. isVoteSelected reads the same flag.
        voteCheckbox.setSelected(selected);
    }
    
    public boolean isVoteSelected() {
        return voteCheckbox.isSelected();
    }
    
    //bind select layout
    public void bindDisabledVote(TTTalkContent.Poll.PollOption option) {
        // Unlike bindVote, this leaves the selected state alone, so the row keeps whatever
        // selection it last had, and it disables the checkbox.
        resultLayout.setVisibility(View.GONE);
        voteCheckbox.setVisibility(View.VISIBLE);
        voteCheckbox.setText(option.title);
        voteCheckbox.setEnabled(false);
    }
}
