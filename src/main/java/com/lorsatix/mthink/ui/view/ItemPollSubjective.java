/*
 * Shows one free-text poll question: a section title, an optional photo, an answer input and a
 * "more text" link. Each bind method puts the input in a different state: read-only showing a
 * saved answer with the link shown, editable with the link hidden, or disabled with the link
 * hidden. A click on the link goes through SubjectiveMoreTextClickHandler to the
 * SubjectiveListener, carrying the question stored by setQuestion. Views are looked up once in
 * onFinishInflate, so every other method needs an inflated instance.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;

public class ItemPollSubjective extends LinearLayout {
    
    public TextView sectionText = null;
    public EditText answerInput = null; //voting input text
    public View moreTextLayout = null; //more text layout
    public ImageView photo = null;
    public LinearLayout photoLayout = null;
    
    public interface SubjectiveListener {
        void onSubjectiveClick(TTTalkContent.Poll.PollTextItem item);
    }
    
    /**
     * This stays null until setOnClickSubjective is called, and the more-text handler does nothing
     * while it is null.
     */
    SubjectiveListener clickListener = null;
    
    /**
     * Only setQuestion sets this field. The bind methods take a question but never store it, so
     * the more-text click reports nothing until setQuestion is called.
     */
    public TTTalkContent.Poll.PollTextItem question;

    public ItemPollSubjective(Context context) {
        super(context);
    }

    public ItemPollSubjective(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public ItemPollSubjective(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void bindAnswer(TTTalkContent.Poll.PollTextItem question) {
        // Read-only mode fills the input with the saved answer and shows the more-text link.
        answerInput.setEnabled(false);
        answerInput.setText(question.answer);
        moreTextLayout.setVisibility(View.VISIBLE);
    }
    
    public void bindAnswerEditable(TTTalkContent.Poll.PollTextItem question) {
        // Editable mode leaves the input's text as it is and hides the more-text link.
        answerInput.setEnabled(true);
        moreTextLayout.setVisibility(View.GONE);
    }
    
    public TTTalkContent.Poll.PollTextItem getQuestion() {
        return question;
    }
    
    public String getVoteAnswerText() {
        // Returns whatever is in the input right now, which is an empty string if nothing was
        // typed or bound.
        return answerInput.getText().toString();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        sectionText = (TextView) ViewUtils.findView(this, R.id.section_text);
        answerInput = (EditText) ViewUtils.findView(this, R.id.content_input);
        moreTextLayout = ViewUtils.findView(this, R.id.layout_more_text);
        photoLayout = (LinearLayout) ViewUtils.findView(this, R.id.layout_photo);
        photo = (ImageView) ViewUtils.findView(this, R.id.photo);

        // The photo and the more-text link start hidden until a bind or load call shows them.
        photoLayout.setVisibility(View.GONE);
        moreTextLayout.setVisibility(View.GONE);
        
        // The more-text view is not kept in a field; its only job is to deliver this click.
        ViewUtils.findView(this, R.id.more_text).setOnClickListener(new SubjectiveMoreTextClickHandler(this));
    }
    
    public void setOnClickSubjective(SubjectiveListener listener) {
        this.clickListener = listener;
    }
    
    public void setQuestion(TTTalkContent.Poll.PollTextItem question) {
        this.question = question;
    }
    
    public void setSectionTitle(String section) {
        sectionText.setText(section);
    }
    
    public void loadPhoto(RequestManager rm, String photoImage) {
        // A null or empty path hides the photo block. Any other path is made absolute through
        // ServerApi and loaded by ImageLoader.
        if (TextUtils.isEmpty(photoImage)) {
            photoLayout.setVisibility(View.GONE);
            return;
        }
        
        photoLayout.setVisibility(View.VISIBLE);
        ImageLoader.loadErrorImage(rm, ServerApi.getAbsoluteUrl(photoImage), photo);
    }
    
    public void bindAnswerDisabled(TTTalkContent.Poll.PollTextItem question) {
        // Disabled mode blocks input and hides the link, and it does not change the text.
        answerInput.setEnabled(false);
        moreTextLayout.setVisibility(View.GONE);
    }
}
