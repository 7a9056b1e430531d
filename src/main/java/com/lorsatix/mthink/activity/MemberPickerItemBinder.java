/*
 * Builds and fills rows of the member picker list from a database cursor. createItemView inflates
 * a row and stores a new holder as its tag; bindItemView reads a user from the cursor's current
 * row and sets name, department, status or selection, and photo. The fragment supplies the
 * inflater, added ids, mode, selection check and image loader.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.CursorListAdapter;

class MemberPickerItemBinder implements CursorListAdapter.CursorViewListener {
    final MemberPickerFragment2 fragment;

    MemberPickerItemBinder(MemberPickerFragment2 memberPickerFragment) {
        fragment = memberPickerFragment;
    }

    @Override
    public View createItemView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = fragment.layoutInflater.inflate(R.layout.item_list_member_picker, viewGroup, false);
        view.setTag(new MemberPickerFragment2.MemberViewHolder(view));
        return view;
    }

    @Override
    public void bindItemView(View view, Context context, Cursor cursor) {
        MemberPickerFragment2.MemberViewHolder memberViewHolder = (MemberPickerFragment2.MemberViewHolder) view.getTag();
        // Rows without a holder tag are left untouched.
        if (memberViewHolder != null) {
            TTTalkContent.UserInfo fromCursor = TTTalkContent.fromCursor(cursor, TTTalkContent.UserInfo.class);
            memberViewHolder.member = fromCursor;
            memberViewHolder.nameText.setText(fromCursor.getDisplayName());
            memberViewHolder.deptText.setText(fromCursor.deptName);
            // Status checks run in order and the first match wins: an already-added user shows
            // added even in mode 4, and only when no status applies does the row show a selection
            // state from containsMember.
            if (fragment.addedIds.contains(fromCursor.userId)) {
                memberViewHolder.showStatus(R.string.state_added);
            } else if (fragment.mode == 4 && !fromCursor.appInstalled) {
                memberViewHolder.showStatus(R.string.state_uninstalled);
            } else if (fragment.mode == 4 && !fromCursor.chattAllowed) {
                memberViewHolder.showStatus(R.string.state_chatt_not_allow);
            } else {
                memberViewHolder.setSelected(fragment.containsMember(fromCursor));
            }
            // The photo loads for every bound row, whichever status branch ran.
            ImageLoader.loadUserThumb(fragment.imageLoader, ServerApi.getAbsoluteUrl(fromCursor.thumbUrl), memberViewHolder.photoImage);
        }
    }

    @Override
    public void onCursorClosed() {
    }
}
