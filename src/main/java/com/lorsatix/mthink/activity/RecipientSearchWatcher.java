/*
 * Filters the member picker's list as the search text changes, passing the whole current text to
 * the adapter's filter on every change.
 */
package com.lorsatix.mthink.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorsatix.mthink.logging.AppLog;

class RecipientSearchWatcher implements TextWatcher {
    final MemberPickerFragment fragment;
    RecipientSearchWatcher(MemberPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String sname = s.toString();
        try {
            // The adapter's Filter does its work asynchronously; any exception is logged and the
            // text change proceeds.
            fragment.adapter.getFilter().filter(sname);
        } catch (Exception e) {
            AppLog.error("RecipientPickerFragment", "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]", e);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
