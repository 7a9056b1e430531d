/*
 * Filters the poll composer's recipient list as the user types, and hides the poll area when the
 * text becomes empty. Only onTextChanged has a body.
 */
package com.lorsatix.mthink.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorsatix.mthink.logging.AppLog;

class PollComposeTextWatcher implements TextWatcher {

    final PollComposeActivity activity;
    PollComposeTextWatcher (PollComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before,
                              int count) {
        try {

            // Non-empty text runs the recipient filter on the whole current text, so typing "ab"
            // filters on "ab". Clearing the field calls setPollVisible(false) instead of
            // filtering.
            if (s.length() > 0) {
                activity.recipientAdapter.getFilter().filter(s.toString());

            } else {
                activity.setPollVisible (false);
            }

        } catch (Exception ex) {
            // Any exception from filtering is logged and kept from reaching the text field's
            // change dispatch.
            AppLog.warn("PollComposeFragment", "mTextWatcher.onTextChanged - Exception=[" + ex.getMessage() + "]", ex);
        }
    }

}
