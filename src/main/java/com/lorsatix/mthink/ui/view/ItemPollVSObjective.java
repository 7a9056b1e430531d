/*
 * Shows a two-sided ("VS") single-choice poll question. Each side has a title, an optional photo,
 * a vote checkbox and a result block with a bar, a text and a chosen marker. Three bind methods
 * switch between modes: results, open voting, and voting shown but locked. Each bind reads the
 * selection from the question through getSelectedIndex, where 0 is left, 1 is right and -1 is
 * neither. Taps on the left area, the left checkbox or the right area call selectItem, which
 * writes the choice into the question and then sets both checkboxes from what the model reports.
 * The right checkbox uses PollObjectiveClickListener instead. Views are looked up once in
 * onFinishInflate.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;

public class ItemPollVSObjective extends LinearLayout {
    
    public TextView sectionText = null; //title
    
    public View leftLayout = null;
    public View leftResultLayout = null;
    public TextView leftText = null; //left description
    public ProgressBar leftResultProgress = null; // result % show progress
    public TextView leftResultText = null; //left result show text
    public CheckBox leftResultCheck = null; //left result checked
    public CheckBox leftCheckbox = null; //left voting checkbox
    
    public View rightLayout = null;
    public View rightResultLayout = null;
    public TextView rightText = null; //right description
    public ProgressBar rightResultProgress = null; // result % show progress
    public TextView rightResultText = null; //right result show text
    public CheckBox rightResultCheck = null; //right result checked
    public CheckBox rightCheckbox = null; //right voting checkbox
    
    /**
     * Every click path writes into this model through selectItem, so setQuestion must run before
     * the left or right side can be tapped.
     */
    public TTTalkContent.Poll.PollSingleChoiceItem question;
    
    public ImageView rightPhoto = null;
    public LinearLayout rightPhotoLayout = null;
    public ImageView leftPhoto = null;
    public LinearLayout leftPhotoLayout = null;

    public ItemPollVSObjective(Context context) {
        super(context);
    }

    public ItemPollVSObjective(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public ItemPollVSObjective(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    // 0: left selected, 1: right selected, -1: none
    private int getSelectedIndex(TTTalkContent.Poll.PollSingleChoiceItem item) {
        // The first option is checked before the second, so if both report selected the result is
        // 0.
        if (item.getFirstOption().selected) {
            return 0;
        }
        if (item.getSecondOption().selected) {
            return 1;
        }
        return -1;
    }
    
    public void bindResult(TTTalkContent.Poll.PollSingleChoiceItem item) {
        // For example, left count 3 with rate 60 and right count 2 with rate 40 fill the bars to
        // 60 and 40, and each result text is formatted with count and then rate.
        int selected = getSelectedIndex(item);
        Resources resources = getResources();
        TTTalkContent.Poll.PollOption left = item.getFirstOption();
        TTTalkContent.Poll.PollOption right = item.getSecondOption();
        String leftResult = resources.getString(R.string.poll_format_result_count, left.count, left.answerRate);
        String rightResult = resources.getString(R.string.poll_format_result_count, right.count, right.answerRate);
        
        // Result mode shows both result blocks and hides both vote checkboxes.
        leftResultLayout.setVisibility(View.VISIBLE);
        rightResultLayout.setVisibility(View.VISIBLE);
        leftText.setText(left.title);
        rightText.setText(right.title);
        leftCheckbox.setVisibility(View.GONE);
        rightCheckbox.setVisibility(View.GONE);
        
        leftResultProgress.setProgress(left.answerRate);
        leftResultText.setText(leftResult);
        // The result checks are disabled, so they only show which side was chosen. A selected
        // value of 1 marks right only, and -1 marks neither side.
        leftResultCheck.setEnabled(false);
        leftResultCheck.setSelected(isLeftIndex(selected));
        
        rightResultProgress.setProgress(right.answerRate);
        rightResultText.setText(rightResult);
        rightResultCheck.setEnabled(false);
        rightResultCheck.setSelected(isRightIndex(selected));
    }
    
    //bind select layout
    public void bindVote(TTTalkContent.Poll.PollSingleChoiceItem item) {
        leftResultLayout.setVisibility(View.GONE);
        rightResultLayout.setVisibility(View.GONE);
        TTTalkContent.Poll.PollOption left = item.getFirstOption();
        TTTalkContent.Poll.PollOption right = item.getSecondOption();
        leftText.setText(left.title);
        rightText.setText(right.title);
        leftCheckbox.setVisibility(View.VISIBLE);
        rightCheckbox.setVisibility(View.VISIBLE);
        // Clickable and enabled are turned back on here because bindDisabledVote turns them off,
        // and the same view can be bound again.
        leftLayout.setClickable(true);
        rightLayout.setClickable(true);
        leftCheckbox.setEnabled(true);
        rightCheckbox.setEnabled(true);
        int selected = getSelectedIndex(item);
        leftCheckbox.setSelected(isLeftIndex(selected));
        rightCheckbox.setSelected(isRightIndex(selected));
    }
    
    public TTTalkContent.Poll.PollSingleChoiceItem getQuestion() {
        return question;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        sectionText = (TextView) ViewUtils.findView(this, R.id.section_text);
        leftText = (TextView) ViewUtils.findView(this, R.id.item_left_text);
        rightText = (TextView) ViewUtils.findView(this, R.id.item_right_text);
        leftLayout = ViewUtils.findView(this, R.id.layout_item_left);
        rightLayout = ViewUtils.findView(this, R.id.layout_item_right);
        leftCheckbox = (CheckBox) ViewUtils.findView(this, R.id.left_checkbox);
        rightCheckbox = (CheckBox) ViewUtils.findView(this, R.id.right_checkbox);
        
        leftResultLayout = ViewUtils.findView(this, R.id.layout_result_left);
        leftResultCheck = (CheckBox) ViewUtils.findView(this, R.id.result_check_left);
        leftResultText = (TextView) ViewUtils.findView(this, R.id.result_txt_left);
        leftResultProgress = (ProgressBar) ViewUtils.findView(this, R.id.result_progress_left);
        
        rightResultLayout = ViewUtils.findView(this, R.id.layout_result_right);
        rightResultCheck = (CheckBox) ViewUtils.findView(this, R.id.result_check_right);
        rightResultText = (TextView) ViewUtils.findView(this, R.id.result_txt_right);
        rightResultProgress = (ProgressBar) ViewUtils.findView(this, R.id.result_progress_right);
        
        leftPhoto = (ImageView) ViewUtils.findView(this, R.id.photo_left);
        leftPhotoLayout = (LinearLayout) ViewUtils.findView(this, R.id.layout_photo_left);
        rightPhoto = (ImageView) ViewUtils.findView(this, R.id.photo_right);
        rightPhotoLayout = (LinearLayout) ViewUtils.findView(this, R.id.layout_photo_right);
        
        leftPhotoLayout.setVisibility(View.GONE);
        rightPhotoLayout.setVisibility(View.GONE);
        
        // The left area and the left checkbox both select index 0, and the right area selects
        // index 1.
        leftLayout.setOnClickListener(new LeftItemClickHandler(this));
        leftCheckbox.setOnClickListener(new LeftCheckClickHandler(this));
        rightLayout.setOnClickListener(new RightItemClickHandler(this));
        rightCheckbox.setOnClickListener(new PollObjectiveClickListener(this));
    }
    
    public void setQuestion(TTTalkContent.Poll.PollSingleChoiceItem question) {
        this.question = question;
    }
    
    public void setSectionTitle(String section) {
        sectionText.setText(section);
    }
    
    public void loadPhotos(RequestManager rm, String leftImage, String rightImage) {
        // Each side is handled on its own, so one photo can be shown while the other is hidden. A
        // null or empty path hides that side.
        if (TextUtils.isEmpty(leftImage)) {
            leftPhotoLayout.setVisibility(View.GONE);
        } else {
            leftPhotoLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadErrorImage(rm, ServerApi.getAbsoluteUrl(leftImage), leftPhoto);
        }
        
        if (TextUtils.isEmpty(rightImage)) {
            rightPhotoLayout.setVisibility(View.GONE);
        } else {
            rightPhotoLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadErrorImage(rm, ServerApi.getAbsoluteUrl(rightImage), rightPhoto);
        }
    }
    
    void selectItem(int index) {
        // Selection is read back from the model rather than taken from the tap. Tapping right runs
        // selectOption(1), and if the model then reports the second option as selected,
        // getSelectedIndex gives 1, so left is cleared and right is marked.
        question.selectOption(index);
        int selected = getSelectedIndex(question);
        // If the model reports neither option selected (-1), both checkboxes are left as they
        // were.
        if (selected == 0) {
            leftCheckbox.setSelected(true);
            rightCheckbox.setSelected(false);
        } else if (selected == 1) {
            leftCheckbox.setSelected(false);
            rightCheckbox.setSelected(true);
        }
    }
    
    //bind select layout
    public void bindDisabledVote(TTTalkContent.Poll.PollSingleChoiceItem item) {
        leftResultLayout.setVisibility(View.GONE);
        rightResultLayout.setVisibility(View.GONE);
        TTTalkContent.Poll.PollOption left = item.getFirstOption();
        TTTalkContent.Poll.PollOption right = item.getSecondOption();
        leftText.setText(left.title);
        rightText.setText(right.title);
        leftCheckbox.setVisibility(View.VISIBLE);
        rightCheckbox.setVisibility(View.VISIBLE);
        // Locked mode shows the same voting layout, but taps on non-clickable areas and disabled
        // checkboxes no longer reach the click handlers, while the model's selection is still
        // shown.
        leftLayout.setClickable(false);
        rightLayout.setClickable(false);
        leftCheckbox.setEnabled(false);
        rightCheckbox.setEnabled(false);
        int selected = getSelectedIndex(item);
        leftCheckbox.setSelected(isLeftIndex(selected));
        rightCheckbox.setSelected(isRightIndex(selected));
    }
    
    private boolean isLeftIndex(int index) {
        // The value -1 matches neither this check nor isRightIndex, so neither side is marked.
        return index == 0;
    }
    
    private boolean isRightIndex(int index) {
        return index == 1;
    }
}
