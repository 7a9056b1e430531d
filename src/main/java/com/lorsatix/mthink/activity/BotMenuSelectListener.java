/*
 * On a popup item choice, asks the chatbot activity to copy the text identified by the item's id,
 * then dismisses the popup.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.popup.PopupMenu;

class BotMenuSelectListener implements PopupMenu.PopupMenuItemListener {
    final ChattbotActivity activity;

    BotMenuSelectListener(final ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(PopupMenu popup, PopupMenu.PopupMenuItem menu) {
        this.activity.copyChattText(menu.id);
        popup.dismiss();
    }
}
