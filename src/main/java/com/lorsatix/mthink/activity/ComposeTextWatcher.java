/*
 * Handles each edit of the recipient text on the feed compose screen. Non-empty text filters the
 * recipient suggestions, unless onlyGroup is set and a recipient is already chosen; then the
 * suggestion list is hidden and focus moves to the message box. Empty text hides the list. Any
 * exception is logged, so nothing escapes the text-change callback.
 */
package com.lorsatix.mthink.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorsatix.mthink.logging.AppLog;

class ComposeTextWatcher implements TextWatcher {
    final FeedComposeActivity activity;

    ComposeTextWatcher(FeedComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (s.length() > 0) {
                // In this case further typing never reaches the filter.
                if (this.activity.onlyGroup && this.activity.recipientEdit.getRecipients().length > 0) {
                    this.activity.toggleSearchList(false);
                    this.activity.messageEdit.requestFocus();
                } else {
                    // Android's Filter.filter runs asynchronously, so the adapter gets its results
                    // after this method returns.
                    this.activity.recipientAdapter.getFilter().filter(s.toString());
                }
            } else {
                this.activity.toggleSearchList(false);
            }
        } catch (Exception e) {
            AppLog.warn("FeedComposeActivity", "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]", e);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
