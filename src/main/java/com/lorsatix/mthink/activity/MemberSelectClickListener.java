/*
 * Handles the member picker's title-bar buttons and its delete button. Closing and confirming are
 * reported to the fragment's listener when one is set. The delete button clears the search text.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

class MemberSelectClickListener implements View.OnClickListener {
    final MemberPickerFragment2 fragment;

    MemberSelectClickListener(MemberPickerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.title_left_button) {
            if(fragment.listener != null) {
                fragment.listener.onPickerClosed(fragment);
            }
        } else if(id == R.id.title_right_button) {
            if(fragment.listener != null) {
                // A single member is passed as the fragment's own list. For any other count a new
                // list is built in reverse order, because each member is inserted at index 0; for
                // example, A, B, C becomes C, B, A, and zero members gives an empty list.
                if(fragment.members.size() == 1) {
                    fragment.listener.onMembersPicked(fragment, fragment.members);
                } else {
                    ArrayList<TTTalkContent.UserInfo> members = new ArrayList<>();
                    for(TTTalkContent.UserInfo member : fragment.members) {
                        members.add(0, member);
                    }
                    fragment.listener.onMembersPicked(fragment, members);
                }
            }
        } else if(id == R.id.btn_delete_memeber) {
            fragment.searchEditText.setText("");
        }
    }
}
