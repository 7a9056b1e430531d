/*
 * Click handler for a sliding-menu row's plus button. It asks the fragment's listener to open the
 * group list for that row's setting item, and does nothing while no listener is set.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class ListItemClickListener implements View.OnClickListener {
    final SlidingMenuListAdapterBinder owner;
    final SettingsItems.BaseSettingItem item;

    ListItemClickListener(SlidingMenuListAdapterBinder binder,
            SettingsItems.BaseSettingItem menuItem) {
        owner=binder;
        item=menuItem;
    }
    
    @Override
    public void onClick(View v) {
        if (owner.owner.listener != null) {
            owner.owner.listener.openGroupList(owner.owner, item);
        }
    }
}
