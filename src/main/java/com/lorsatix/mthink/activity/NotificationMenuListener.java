/*
 * Deletes a notification when an item in its popup menu is selected. The stored row is deleted,
 * the adapter drops the item, and the server is asked to remove it by notificationId.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class NotificationMenuListener implements PopupMenu.PopupMenuItemListener {
    final NotificationLongClickListener owner;
    final TTTalkContent.NotificationItem item;

    NotificationMenuListener(NotificationLongClickListener listener, TTTalkContent.NotificationItem notification) {
        this.owner = listener;
        this.item = notification;
    }

    @Override // com.lorsatix.mthink.ui.popup.PopupMenu.PopupMenuItemListener
    public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem menuItem) {
        try {
            // Only a saved item is acted on. The chosen menu item is not checked, so any selection
            // deletes.
            if (this.item.isSaved()) {
                this.item.delete(this.owner.fragment.activity);
                this.owner.fragment.adapter.removeItem(this.item);
                // The server request is sent only after the local removal.
                this.owner.fragment.requestRemoveNotification(this.item.notificationId);
            }
        } catch (Exception e) {
            AppLog.warn("NotificationFragment", "PopupMenu.onSelected - Exception=" + e.getMessage(), e);
        }
    }
}
