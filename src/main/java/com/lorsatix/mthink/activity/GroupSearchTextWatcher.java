/*
 * Narrows the group-invite contact list as the user types: onTextChanged lowercases the text,
 * filters fragment.contactList and refreshes the adapter. The other two callbacks do nothing, and
 * any exception is logged rather than thrown.
 */
package com.lorsatix.mthink.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorsatix.mthink.logging.AppLog;

class GroupSearchTextWatcher implements TextWatcher {
    final GroupInviteFragment fragment;

    GroupSearchTextWatcher(GroupInviteFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable arg3) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg1, int arg2, int arg3, int arg4) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // filterByText always receives lowercase text, so "ABC" and "abc" filter the same way.
            String filter = s.toString().toLowerCase();
            this.fragment.contactList.filterByText(filter);
            this.fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.error("GroupInviteFragment", "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]", e);
        }
    }
}
