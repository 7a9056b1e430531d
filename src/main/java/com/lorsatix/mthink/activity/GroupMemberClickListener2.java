/*
 * Handles the member picker's title buttons and its search clear button. Close and confirm are
 * forwarded to the fragment's callback, confirm with the currently selected recipients; the clear
 * button empties the search field.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class GroupMemberClickListener2 implements View.OnClickListener {
    final MemberPickerFragment owner;

    GroupMemberClickListener2(MemberPickerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.title_left_button) {
            // With no callback set, the close and confirm buttons do nothing.
            if (this.owner.callback != null)
            {
                this.owner.callback.onClosed(this.owner);
                return;
            }
        } else {
            if (id == R.id.title_right_button) {
                if (this.owner.callback != null) {
                    this.owner.callback.onConfirmed(this.owner, this.owner.selectedRecipients);
                }
            } else if (id == R.id.btn_delete_memeber) {
                this.owner.searchEdit.setText("");
            }
        }
    }
}
