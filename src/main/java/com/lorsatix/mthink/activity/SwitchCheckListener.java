/*
 * Applies a settings switch toggle to the matching list item of the owner's fragment and to the
 * option bit mask initialOption. The switch tag holds the item type, so each case updates that
 * item's checked state and sets or clears one bit: type 1 uses 0x1, 3 uses 0x2, 4 uses 0x4, 5 uses
 * 0x8 and 7 uses 0x20. Type 1 also enables or disables dependent items, and it is the only case
 * that redraws the list.
 */
package com.lorsatix.mthink.activity;

import android.os.Build;

import com.lorsatix.mthink.device.AppConfig;
import com.rey.material.widget.Switch;

class SwitchCheckListener implements Switch.OnCheckedChangeListener {
    final SettingListViewProvider owner;

    SwitchCheckListener(final SettingListViewProvider provider) {
        owner = provider;
    }

    @Override
    public void onCheckedChanged(final Switch switchView,
                                 final boolean checked) {
        int i;
        // The tag must be an Integer for this cast. Item types other than 1, 3, 4, 5 and 7 fall
        // through with no change.
        final int ordinal = (int)switchView.getTag();
        switch (ordinal) {
            case 1:
                // When feature four is off and the SDK is below 26, items 4 and 5 follow the main
                // switch, and item 7 does too if chat is enabled. Otherwise this block changes
                // only item 1's checked state.
                if (AppConfig.DeviceInfo.isFeatureFourEnabled()) {
                    owner.fragment.findItemByType(1).setChecked(Boolean.valueOf(checked));
                } else {
                    if (Build.VERSION.SDK_INT >= 26) {
                        owner.fragment.findItemByType(1)
                                .setChecked(Boolean.valueOf(checked));
                    } else {
                        owner.fragment.findItemByType(1)
                                .setChecked(Boolean.valueOf(checked));
                        owner.fragment.findItemByType(4)
                                .setEnabled(checked);
                        owner.fragment.findItemByType(5)
                                .setEnabled(checked);
                        if (AppConfig.DeviceInfo.isChatEnabled()) {
                            owner.fragment.findItemByType(
                                    7)
                                    .setEnabled(checked);
                        }
                    }
                }

                if (owner.fragment.findItemByType(2) != null) {
                    owner.fragment.findItemByType(2)
                            .setEnabled(checked);
                }
                // Item 3 follows the main switch only when the fragment has no groupId and the
                // item exists.
                if (!(owner.fragment.groupId != null || owner.fragment
                        .findItemByType(3) == null)) {
                    owner.fragment.findItemByType(3)
                            .setEnabled(checked);
                }
                // Example: initialOption 0x24 with the switch turned on becomes 0x24 | 1 = 0x25.
                // Turned off from 0x25, it becomes 0x24.
                if (checked) {
                    i = owner.fragment.initialOption | 1;
                } else {
                    i = owner.fragment.initialOption & ~1;
                }
                owner.fragment.initialOption = i;
                // Redraws so that the enabled states set above show at once.
                owner.fragment.adapter.notifyDataSetChanged();
                break;
            case 7:
                owner.fragment.findItemByType(7).setChecked(Boolean.valueOf(checked));
                if (checked) {
                    i = owner.fragment.initialOption | 0x20;
                } else {
                    i = owner.fragment.initialOption & ~0x20;
                }
                owner.fragment.initialOption = i;
                break;
            case 3:
                owner.fragment.findItemByType(3).setChecked(Boolean.valueOf(checked));
                if (checked) {
                    i = owner.fragment.initialOption
                            | 2;
                } else {
                    i = owner.fragment.initialOption
                            & ~2;
                }
                owner.fragment.initialOption = i;
                break;
            case 4:
                owner.fragment.findItemByType(4).setChecked(Boolean.valueOf(checked));
                if (checked) {
                    i = owner.fragment.initialOption | 4;
                } else {
                    i = owner.fragment.initialOption
                            & ~4;
                }
                owner.fragment.initialOption = i;
                break;
            case 5:
                owner.fragment.findItemByType(5).setChecked(Boolean.valueOf(checked));
                if (checked) {
                    i = owner.fragment.initialOption | 8;
                } else {
                    i = owner.fragment.initialOption
                            & ~8;
                }
                owner.fragment.initialOption = i;
                break;
        }
    }
}
