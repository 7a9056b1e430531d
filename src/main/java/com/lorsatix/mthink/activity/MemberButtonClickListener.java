/*
 * Routes clicks by view id: the title's left button reports the fragment to its listener, and the
 * delete button empties the search field.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import com.lorsatix.mthink.eumc.R;

/**
 * Title close button and the search delete button of the member list.
 */
class MemberButtonClickListener implements View.OnClickListener {
    final MemberListFragment owner;

    MemberButtonClickListener(MemberListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_button) {
            // With no listener set, the close click does nothing. Views with any other id are
            // ignored.
            if (owner.listener != null) {
                owner.listener.onSelected(owner);
            }
        } else if (id == R.id.btn_delete_memeber) {
            owner.searchEdit.setText("");
        }
    }
}
