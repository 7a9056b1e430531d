/*
 * Filters FeedShareActivity's recipient list as the search text changes. Non-empty text is passed
 * to the adapter's filter, and empty text hides the list instead. Exceptions from either path are
 * caught and logged as warnings.
 */
package com.lorsatix.mthink.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorsatix.mthink.logging.AppLog;

class SearchTextWatcher2 implements TextWatcher {
    final FeedShareActivity activity;

    SearchTextWatcher2(FeedShareActivity feedShareActivity) {
        this.activity = feedShareActivity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        try {
            if (charSequence.length() > 0) {
                this.activity.recipientAdapter.getFilter().filter(charSequence.toString());
            } else {
                this.activity.setListVisible(false);
            }
        } catch (Exception e) {
            AppLog.warn("FeedShareActivity", "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]", e);
        }
    }
}
