/*
 * Builds one multiple-choice poll question as a view: a section title, an optional photo, an
 * optional "multiple choice" label and a list of option rows. Option rows are added one at a time
 * through addOptChoice, and each row is wired to the same ObjectiveChoiceClickHandler. When a row
 * is clicked, that handler updates the selection in the shared question model and then sets every
 * row's selection from the model again. Child views are found once in onFinishInflate, so every
 * other method needs an instance inflated from a layout that has these ids.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;

public class ItemPollObjective extends LinearLayout {
    
    public TextView sectionText = null; //section title
    public TextView choiceText = null; //multiple choice label
    public ViewGroup optChoiceLayout = null; //choice option item layer
    public ImageView photo = null;
    public LinearLayout photoLayout = null;
    
    /**
     * The question model for this view. ObjectiveChoiceClickHandler reads and changes its
     * selection, so setQuestion must run before any option row can be clicked.
     */
    public TTTalkContent.Poll.PollMultiChoiceItem question;
    
    public ItemPollObjective(Context context) {
        super(context);
    }

    public ItemPollObjective(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public ItemPollObjective(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * A null or empty path hides the whole photo block and loads nothing. Any other path is made
     * absolute through ServerApi and loaded into photo by ImageLoader.
     */
    public void loadPhoto(RequestManager rm, String photoImage) {
        if (TextUtils.isEmpty(photoImage)) {
            photoLayout.setVisibility(View.GONE);
            return;
        }
        
        photoLayout.setVisibility(View.VISIBLE);
        ImageLoader.loadErrorImage(rm, ServerApi.getAbsoluteUrl(photoImage), photo);
    }
    
    public int getOptChildViewCount() {
        return optChoiceLayout.getChildCount();
    }
    
    public TTTalkContent.Poll.PollMultiChoiceItem getQuestion() {
        return question;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are looked up only here, so every field stays null until inflation finishes.
        sectionText = (TextView) ViewUtils.findView(this, R.id.section_text);
        choiceText = (TextView) ViewUtils.findView(this, R.id.choice_text);
        optChoiceLayout = (ViewGroup) ViewUtils.findView(this, R.id.layout_opt_choice);
        photoLayout = (LinearLayout) ViewUtils.findView(this, R.id.layout_photo);
        photo = (ImageView) ViewUtils.findView(this, R.id.photo);
        
        // The photo and the multiple-choice label start hidden, and only loadPhoto and
        // setChoiceTitle show them.
        photoLayout.setVisibility(View.GONE);
        choiceText.setVisibility(View.GONE);
    }
    
    public void setChoiceTitle(boolean multiChoice) {
        if (!multiChoice) {
            choiceText.setVisibility(View.GONE);
        } else {
            choiceText.setVisibility(View.VISIBLE);
            choiceText.setText(R.string.poll_multiple_choice);
        }
    }
    
    public void setQuestion(TTTalkContent.Poll.PollMultiChoiceItem question) {
        this.question = question;
    }
    
    public void setSectionTitle(String section) {
        sectionText.setText(section);
    }
    
    public void addOptChoice(ItemPollOptChoice optChoice) {
        // Every row gets the same handler. A row's optNumber must match an option in question, or
        // the resync after a click leaves that row unchanged.
        optChoiceLayout.addView(optChoice);
        optChoice.setOnClickOptListener(optClickListener);
    }
    
    /**
     * This initializer runs inside every constructor, so the shared handler already exists before
     * addOptChoice can be called.
     */
    private ItemPollOptChoice.OptChoiceListener optClickListener = new ObjectiveChoiceClickHandler(this);
}
