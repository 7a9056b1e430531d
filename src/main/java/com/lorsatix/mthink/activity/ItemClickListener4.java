/*
 * Handles taps on the notification settings list, keyed by each item's sortOrder. Items 1–3 flip a
 * switch and the matching bit of savedNotiState, then redraw the list. Items 4–6 open a
 * confirmation dialog whose listener carries out the deletion. Any other sortOrder does nothing.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ItemClickListener4 implements AdapterView.OnItemClickListener {
    final SettingsNotiFragment owner;

    ItemClickListener4(SettingsNotiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A holder is built on the tapped row only to read its switch. The new state is the
        // inverse of what is shown.
        SettingsNotiFragment.NotiSettingViewHolder viewHolder = new SettingsNotiFragment.NotiSettingViewHolder(view);
        SettingsItems.ListSettingItem notiItem = (SettingsItems.ListSettingItem)adapterView.getItemAtPosition(i);
        // A tap on a position with no item is ignored.
        if (notiItem == null)  return;

        // items 1-3 toggle a bit of the notification state, items 4-6 ask before deleting
        switch (notiItem.sortOrder) {
            case 1:
            {
                boolean isChecked = !viewHolder.itemSwitch.isChecked();
                // The model item is updated, and notifyDataSetChanged then redraws the switch from
                // it.
                owner.findItemByCode(notiItem.sortOrder).setChecked(isChecked);
                // Item 1 uses bit 1, item 2 bit 2 and item 3 bit 4. For example, with a state of
                // 5, turning item 2 on gives 5|2 = 7, and turning item 1 off gives 5&~1 = 4.
                if (isChecked)
                    owner.savedNotiState |= 1;
                else
                    owner.savedNotiState &= ~1;
                owner.adapter.notifyDataSetChanged();
                break;
            }
            case 2:
            {
                boolean isChecked = !viewHolder.itemSwitch.isChecked();
                owner.findItemByCode(notiItem.sortOrder).setChecked(isChecked);
                if (isChecked)
                    owner.savedNotiState |= 2;
                else
                    owner.savedNotiState &= ~2;
                owner.adapter.notifyDataSetChanged();
                break;
            }
            case 3:
            {
                boolean isChecked = !viewHolder.itemSwitch.isChecked();
                owner.findItemByCode(notiItem.sortOrder).setChecked(isChecked);
                if (isChecked)
                    owner.savedNotiState |= 4;
                else
                    owner.savedNotiState &= ~4;
                owner.adapter.notifyDataSetChanged();
                break;
            }
            case 4:
            {
                // Nothing is deleted here. The listener passed to each dialog acts on the user's
                // answer.
                AppDialog dialog = MessageDialog.show(owner.activity, 4278190335L, R.string.settings_notification_center_feed_delete, new DeleteNotificationsDialogListener(this));
                dialog.show();
                break;
            }
            case 5:
            {
                AppDialog dialog = MessageDialog.show(owner.activity, 4278190335L, R.string.settings_notification_center_comment_delete, new DeleteTypeThreeListener(this));
                dialog.show();
                break;
            }
            case 6:
            {
                AppDialog dialog = MessageDialog.show(owner.activity, 4278190335L, R.string.settings_notification_center_profile_delete, new DeleteTypeSevenListener(this));
                dialog.show();
                break;
            }
        }
    }
}
