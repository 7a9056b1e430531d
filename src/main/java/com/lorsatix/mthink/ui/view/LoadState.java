/*
 * Shows a loading area that holds a progress indicator and a status text, with at most one of them
 * visible at a time. Each show method picks one: progress, or text with a fixed or given string
 * resource. hideAll makes both invisible. Both child views are found in onFinishInflate and start
 * invisible, so every method needs an inflated instance.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.ViewUtils;

public class LoadState extends LinearLayout {

    public LoadState(Context context) {
        super(context);
    }

    public LoadState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public LoadState(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    // Visibility: INVISIBLE
    public void hideAll() {
        // INVISIBLE keeps the children's space in the layout. The LoadState container itself is
        // not hidden.
        stateText.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.INVISIBLE);
    }

    public void showEmptyData() {
        // Only a VISIBLE progress is switched to INVISIBLE, so a progress set to GONE from outside
        // stays GONE.
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.INVISIBLE);
        }

        stateText.setVisibility(View.VISIBLE);
        stateText.setText(R.string.error_empty_data);
    }

    public void showEmptyFeed() {
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.INVISIBLE);
        }

        stateText.setVisibility(View.VISIBLE);
        stateText.setText(R.string.error_empty_feed);
    }

    public void showEmptySearch() {
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.INVISIBLE);
        }

        stateText.setVisibility(View.VISIBLE);
        stateText.setText(R.string.error_empty_search);
    }
    
    public void showProgress() {
        // Only the progress methods make the container visible. The text methods do not, so their
        // text appears only if the container is already visible.
        setVisibility(View.VISIBLE);
        if (stateText.getVisibility() == View.VISIBLE) {
            stateText.setVisibility(View.INVISIBLE);
        }

        progress.setVisibility(View.VISIBLE);
    }

    public void showProgressOnly() {
        // Same steps as showProgress.
        setVisibility(View.VISIBLE);
        if (stateText.getVisibility() == View.VISIBLE) {
            stateText.setVisibility(View.INVISIBLE);
        }

        progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        progress = ViewUtils.findView(this, R.id.load_progress);
        stateText = (TextView) ViewUtils.findView(this, R.id.load_state_text);

        // Both start invisible, so nothing shows until a show method runs.
        stateText.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.INVISIBLE);
    }

    public void setOnClickStateListener(OnClickListener listener) {
        // This replaces the text background with the list selector, so a later
        // setTextBackgroudResource call overrides it.
        stateText.setBackgroundResource(R.drawable.item_list_selector);
        stateText.setOnClickListener(listener);
    }
    
    public void setTextBackgroudResource(int resId) {
        stateText.setBackgroundResource(resId);
    }
    
    public void setTextColor(int color) {
        stateText.setTextColor(color);
    }
    
    public void showText(int resid) {
        // Shows any string resource id in place of the fixed empty messages.
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.INVISIBLE);
        }
        
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(resid);
    }
    
    /**
     * These stay null until onFinishInflate runs.
     */
    public View progress = null;
    public TextView stateText = null;
}
