/*
 * Routes clicks on the chat list fragment's controls by view id. Back and new-chat go to the
 * fragment's listener when one is set. The clear button empties the search field, delete opens the
 * exit-room dialog for every selected id, and cancel leaves selection mode.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class TitleBarClickListener2 implements View.OnClickListener {
    final ChattListFragment fragment;

    TitleBarClickListener2(ChattListFragment chattListFragment) {
        this.fragment = chattListFragment;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_button) {
            if (this.fragment.listener != null) {
                this.fragment.listener.onBackClick(this.fragment);
            }
        } else if (id == R.id.btn_delete_memeber) {
            this.fragment.searchEdit.setText("");
        } else if (id == R.id.new_chat_button) {
            if (this.fragment.listener != null) {
                this.fragment.listener.onAddClick(this.fragment);
            }
        } else if (id == R.id.btn_delete) {
            ChattListFragment chattListFragment = this.fragment;
            chattListFragment.showExitRoomDialog(chattListFragment.selectedIds.toArray(new String[0]));
        } else if (id == R.id.btn_cancel) {
            this.fragment.setSelectionMode(false);
        }
    }
}
