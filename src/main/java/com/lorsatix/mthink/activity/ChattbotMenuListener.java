/*
 * On a panel grid item click, posts a ChattbotAttachRunnable for that position to run 200 ms later
 * on the chat list view.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.PanelGridMenu;

class ChattbotMenuListener implements PanelGridMenu.OnItemClickListener {
    final ChattbotActivity owner;

    ChattbotMenuListener(ChattbotActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemClick(int position) {
        owner.chatListView.postDelayed(new ChattbotAttachRunnable(this, position), 200);
        // The finishing flag is set at once, before the posted runnable runs.
        owner.finishing = true;
    }
}
