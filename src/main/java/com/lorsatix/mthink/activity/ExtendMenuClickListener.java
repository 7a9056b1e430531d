/*
 * Title-bar click handler for the extended menu list. The left button hands the fragment back to
 * its listener. The right button toggles edit mode, and when leaving a non-empty edit it first
 * saves the menu order and applies it to the channel holder.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;

class ExtendMenuClickListener implements View.OnClickListener {
    final ExtendMenuListFragment holder;

    ExtendMenuClickListener(ExtendMenuListFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.title_left_button) {
            if(holder.listener != null) {
                holder.listener.onMenuFragmentSelected(holder);
            }
        } else if(id == R.id.title_right_button) {
            // Saving happens only while edit mode is on, that is, when this click ends it, and
            // only if there is at least one menu.
            if(holder.menus.isEmpty() == false && holder.editing == true) {
                try {
                    holder.saveMenuOrder();

                    ChannelHolder channelHolder = ChannelHolder.getInstance(holder.activity);
                    channelHolder.applyChannelOrder(holder.menuType);
                } catch(Exception exception) {
                    AppLog.warn("ExtendMenuListFragment", "onClick.applyChannelOrder - Exception=" + exception.getMessage(), exception);
                }
            }
            holder.setEditMode(!holder.editing);
        }
    }
}
