/*
 * Live member search for MemberPickerFragment2. On each text change it queries the owner's store
 * for users matching the text, excluding currentUserId, then loads the returned cursor into the
 * owner's adapter and refreshes the list.
 */
package com.lorsatix.mthink.activity;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;

import com.lorsatix.mthink.logging.AppLog;

class SearchTextWatcher3 implements TextWatcher {
    final MemberPickerFragment2 owner;

    SearchTextWatcher3(MemberPickerFragment2 owner) {
        this.owner = owner;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The query runs on every change, including when the text is empty; if it fails, the error
        // is logged and the adapter keeps its previous cursor.
        String query = s.toString();
        try {
            Cursor results = owner.store.searchUsersExcluding(owner.currentUserId, query);
            owner.cursorAdapter.loadCursor(results);
            owner.cursorAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.warn("MemberListFragment", "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]", e);
        }
    }
}
