/*
 * Opens a one-item delete menu on a long-pressed notification row; the chosen item goes to
 * NotificationMenuListener together with the row's notification. A row without a notification only
 * logs a warning and shows no menu.
 */
package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.popup.PopupMenu;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

class NotificationLongClickListener implements ParallaxRecyclerAdapter.LongClickListener {
    final NotificationFragment fragment;

    NotificationLongClickListener(NotificationFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder paramv) {
        // The adapter's holders must be NotificationViewHolder for this cast to succeed.
        NotificationFragment.NotificationViewHolder holder = (NotificationFragment.NotificationViewHolder) paramv;
        TTTalkContent.NotificationItem note = holder.notification;
        if(note == null) {
            AppLog.warn("NotificationFragment", "onItemLongClick - Notification item is NULL");
            return;
        }

        PopupMenu popup = new PopupMenu(fragment.activity);
        popup.addItem(new PopupMenu.PopupMenuItem(R.string.action_delete));
        popup.setOnItemClickListener(new NotificationMenuListener(this, note));
        // The popup is anchored to the pressed row's item view.
        popup.showAtLocation(paramv.itemView, 5);
    }
}
