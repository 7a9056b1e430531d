/*
 * Filters the chat room list as the search text changes and redraws the adapter after each
 * keystroke.
 */
package com.lorsatix.mthink.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorsatix.mthink.logging.AppLog;

class SearchTextWatcher implements TextWatcher {
    final ChattListFragment owner;

    SearchTextWatcher(ChattListFragment f) {
        this.owner = f;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String searchTerm = s.toString();

        // 필터 적용
        try {
            // Each change reapplies the filter to the whole current text. A failure is logged, and
            // the adapter is not notified.
            owner.roomList.applyFilter(searchTerm);
            owner.chatAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.warn("ChattListFragment", "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]", e);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
