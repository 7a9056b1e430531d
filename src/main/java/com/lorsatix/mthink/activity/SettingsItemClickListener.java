/*
 * Routes a click on a settings row to an action chosen by the row's sortOrder. Navigation rows go
 * to the fragment's listener when one is set. Toggle rows flip their checked state, store the new
 * value through settingsManager only when it differs, and refresh the adapter. Other rows open a
 * time picker, a popup menu or a number picker, whose own listener, built from this object,
 * handles the result. findItemByType is called with the same number as the row's sortOrder.
 */
package com.lorsatix.mthink.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.NumberPickerDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;
import com.lorsatix.mthink.ui.view.material.app.TimePickerDialog;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsFragment owner;

    SettingsItemClickListener(SettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingsItems.ListSettingItem item = (SettingsItems.ListSettingItem) parent.getItemAtPosition(position);

        // When the item at position is null, nothing happens.
        if (item != null) {
            switch (item.sortOrder) {
                // Rows 0, 1, 2, 13, 14 and 15 only notify the listener and are ignored while
                // owner.listener is null.
                case 0:
                    if (this.owner.listener != null) {
                        this.owner.listener.onNotificationSelected(this.owner);
                    }
                    break;
                case 1:
                    if (this.owner.listener != null) {
                        this.owner.listener.onNotiSettingsSelected(this.owner);
                    }
                    break;
                case 2:
                    if (this.owner.listener != null) {
                        this.owner.listener.onGroupListSelected(this.owner);
                    }
                    break;
                case 3:
                    boolean enable;
                    // A missing start time (0) is first set to now and saved, then a missing end
                    // is set one hour after the stored start; start 0 at time T becomes T and end
                    // 0 becomes T + 3600000 ms. The start must be written first because the end is
                    // derived from it.
                    if (this.owner.settingsManager.getNoDisturbStart() == 0) {
                        SharedPreferences.Editor editor = this.owner.settingsManager.edit();
                        this.owner.settingsManager.setNoDisturbStart(editor, System.currentTimeMillis());
                        this.owner.settingsManager.commitOrApply(editor);
                    }
                    if (this.owner.settingsManager.getNoDisturbEnd() == 0) {
                        SharedPreferences.Editor editor = this.owner.settingsManager.edit();
                        this.owner.settingsManager.setNoDisturbEnd(editor,
                                this.owner.settingsManager.getNoDisturbStart() + 3600000);
                        this.owner.settingsManager.commitOrApply(editor);
                    }
                    // The new state is the opposite of the row's checked state at click time.
                    enable = !item.checked;
                    this.owner.findItemByType(3).setChecked(enable);
                    // item.checked is read after row 3's setChecked call, so when item is that
                    // same row, rows 4 and 5 follow the new state.
                    this.owner.findItemByType(4).setEnabled(item.checked);
                    this.owner.findItemByType(5).setEnabled(item.checked);
                    // The preference is written only when it differs from the stored value,
                    // avoiding a write when nothing changed.
                    if (enable != this.owner.settingsManager.isNoDisturbRepeat()) {
                        SharedPreferences.Editor editor = this.owner.settingsManager.edit();
                        this.owner.settingsManager.setNoDisturbRepeat(editor, enable);
                        this.owner.settingsManager.commitOrApply(editor);
                    }
                    // The adapter is refreshed in every case so the changed rows are redrawn.
                    this.owner.settingsAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    // Rows 4 and 5 open a time picker seeded with the stored start or end time;
                    // the picked time goes to the listener built from this object.
                    TimePickerDialog.show(this.owner.activity, this.owner.settingsManager.getNoDisturbStart(),
                            R.string.action_ok, R.string.action_cancel,
                            new TimeSetClickListener(this)).show();
                    break;
                case 5:
                    TimePickerDialog.show(this.owner.activity, this.owner.settingsManager.getNoDisturbEnd(),
                            R.string.action_ok, R.string.action_cancel,
                            new TimePickerClickListener2(this)).show();
                    break;
                case 6:
                    // Row 6 toggles the ask-on-finish preference, storing it only when it changes.
                    enable = !item.checked;
                    this.owner.findItemByType(6).setChecked(enable);
                    if (enable != this.owner.settingsManager.isAskAppFinish()) {
                        SharedPreferences.Editor editor = this.owner.settingsManager.edit();
                        this.owner.settingsManager.setAskAppFinish(editor, enable);
                        this.owner.settingsManager.commitOrApply(editor);
                    }
                    this.owner.settingsAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    // Row 7 offers three size choices in the order small, normal, large, anchored
                    // at the clicked row view, with FontSizeChangeListener handling the pick.
                    PopupMenu popupMenu = new PopupMenu(this.owner.activity);
                    popupMenu.addItem(new PopupMenu.PopupMenuItem(R.string.settings_value_small));
                    popupMenu.addItem(new PopupMenu.PopupMenuItem(R.string.settings_value_normal));
                    popupMenu.addItem(new PopupMenu.PopupMenuItem(R.string.settings_value_large));
                    popupMenu.setOnItemClickListener(new FontSizeChangeListener(this));
                    popupMenu.showAtBottom(view);
                    break;
                case 8:
                    // Row 8 offers one to five preview lines in ascending order, with
                    // PreviewLinesSelectListener handling the choice.
                    PopupMenu popupMenu2 = new PopupMenu(this.owner.activity);
                    popupMenu2.addItem(new PopupMenu.PopupMenuItem(R.string.settings_preview_1_line));
                    popupMenu2.addItem(new PopupMenu.PopupMenuItem(R.string.settings_preview_2_line));
                    popupMenu2.addItem(new PopupMenu.PopupMenuItem(R.string.settings_preview_3_line));
                    popupMenu2.addItem(new PopupMenu.PopupMenuItem(R.string.settings_preview_4_line));
                    popupMenu2.addItem(new PopupMenu.PopupMenuItem(R.string.settings_preview_5_line));
                    popupMenu2.setOnItemClickListener(new PreviewLinesSelectListener(this));
                    popupMenu2.showAtBottom(view);
                    break;
                case 9:
                    // Rows 9, 10, 16 and 17 each open a number picker bounded by 3 and 30,
                    // starting at the stored side menu count for groups, channels, notices or
                    // links.
                    NumberPickerDialog.show(this.owner.activity, 3, 30,
                            this.owner.settingsManager.getSideMenuGroupCount(),
                            new SettingsChoiceDialogListener(this)).show();
                    break;
                case 10:
                    NumberPickerDialog.show(this.owner.activity, 3, 30, this.owner.settingsManager.getSideMenuChannelCount(),
                            new PreferenceChoiceListener(this)).show();
                    break;
                case 11:
                    // Row 11 follows row 6's toggle pattern, with one more step when the value
                    // changes.
                    enable = !item.checked;
                    this.owner.findItemByType(11).setChecked(enable);
                    if (enable != this.owner.settingsManager.isFeedAllWithChannel()) {
                        SharedPreferences.Editor editor = this.owner.settingsManager.edit();
                        this.owner.settingsManager.setFeedAllWithChannel(editor, enable);
                        this.owner.settingsManager.commitOrApply(editor);
                        // ChannelHolder is notified of 11 only when the stored value actually
                        // changed.
                        ChannelHolder.getInstance(this.owner.activity).notifySettingChanged(11);
                    }
                    this.owner.settingsAdapter.notifyDataSetChanged();
                    break;
                case 13:
                    if (this.owner.listener != null) {
                        this.owner.listener.onDebugSelected(this.owner);
                    }
                    break;
                case 14:
                    if (this.owner.listener != null) {
                        this.owner.listener.onPasswordSelected(this.owner);
                    }
                    break;
                case 15:
                    if (this.owner.listener != null) {
                        this.owner.listener.onLogoutSelected(this.owner);
                    }
                    break;
                case 16:
                    NumberPickerDialog.show(this.owner.activity, 3, 30,
                            this.owner.settingsManager.getSideMenuNoticeCount(),
                            new NotificationChoiceListener(this)).show();
                    break;
                case 17:
                    NumberPickerDialog.show(this.owner.activity, 3, 30,
                            this.owner.settingsManager.getSideMenuLinkCount(),
                            new SortOptionListener(this)).show();
                    break;
                // sortOrder 12 has no case, so it and any other unlisted value do nothing.
                default:
                    break;
            }
        }
    }
}
