/*
 * Filters MemberListFragment's member list as the search text changes. With no groupId, or with
 * the privacy option off, it queries the store and swaps the new cursor into the cursor adapter.
 * With a group and privacy on, it filters the in-memory members list into listAdapterBase instead.
 */
package com.lorsatix.mthink.activity;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;

class MemberSearchWatcher implements TextWatcher {
    final MemberListFragment owner;

    MemberSearchWatcher(MemberListFragment owner) {
        this.owner = owner;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String query = s.toString();
        try {
            Cursor ac;
            if (this.owner.groupId == null || !AppConfig.FeatureFlags.isOptionPrivacy()) {
                if (this.owner.groupId != null) {
                    // In a group, the caller's owner-or-leader flag is passed to the store search;
                    // without a group, the search runs across users with the flag true.
                    ac = this.owner.store.searchUsers(this.owner.isOwnerOrLeader(), this.owner.groupId, query);
                    Cursor old = this.owner.adapter.swapCursor(ac);
                    // swapCursor returns the previous cursor, which is closed here unless the
                    // store returned the same one, so each search leaves one cursor open.
                    if (old != null && old != ac) {
                        old.close();
                    }
                    this.owner.adapter.notifyDataSetChanged();
                } else {
                    ac = this.owner.store.searchUsers(query, true);
                    Cursor old = this.owner.adapter.swapCursor(ac);
                    if (old != null && old != ac) {
                        old.close();
                    }
                    this.owner.adapter.notifyDataSetChanged();
                }
            } else if (TextUtils.isEmpty(this.owner.searchEdit.getText().toString())) {
                this.owner.listAdapterBase.setItems(this.owner.members);
                this.owner.listAdapterBase.notifyDataSetChanged();
            } else {
                this.owner.listAdapterBase.setItems(this.owner.filterMembers(query));
                this.owner.listAdapterBase.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            // Errors from the store or the adapters are logged rather than thrown back to the text
            // field.
            AppLog.warn("MemberListFragment", "mTextWatcher.onTextChanged - Exception=[" + ex.getMessage() + "]", ex);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void afterTextChanged(Editable s) {}
}
