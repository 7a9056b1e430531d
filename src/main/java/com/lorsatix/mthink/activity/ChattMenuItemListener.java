/*
 * Turns a panel grid menu click into an attachment action that runs 200 ms later on the chat list
 * view.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.PanelGridMenu;

class ChattMenuItemListener implements PanelGridMenu.OnItemClickListener {
    final ChattActivity activity;
    ChattMenuItemListener(ChattActivity _activity) { activity = _activity; }

    @Override
    public void onItemClick(int position) {
        activity.listView.postDelayed(new AttachmentMenuRunnable(this, position), 200);
        // The flag is set at once, before the delayed runnable fires.
        activity.panelMenuClicked = true;
    }
}
