/*
 * Handles the invite screen title bar: the left button closes any open input and reports to the
 * listener, and the right button sends the invites.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class TitleBarClickListener3 implements View.OnClickListener {
    final GroupInviteFragment owner;
    TitleBarClickListener3(GroupInviteFragment _f) { owner = _f; }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_button) {
            // Without a listener the left button does nothing, not even close the input.
            if (owner.listener != null) {
                owner.closeInputIfOpen();
                owner.listener.onSelected(owner);
            }
        } else if (viewId == R.id.title_right_button) {
            owner.sendInvites();

        }
    }
}
