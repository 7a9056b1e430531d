/*
 * Handles taps on the notification settings list by dispatching on the tapped item's sortOrder.
 * Switch items flip their state and set or clear one bit in the fragment's initialOption mask.
 * Ringtone and theme items call the fragment's listener, and items 9 to 12 open the system page
 * for one notification channel. The current switch state comes from the row's ItemViewHolder tag,
 * so each new value is the opposite of what the row shows.
 */
package com.lorsatix.mthink.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;

/**
 * Setting Item 선택시
 *
 */

class SettingItemClickListener implements AdapterView.OnItemClickListener {

    final SettingsNotificationFragment settingsFragment;  /// 속성 화면

    SettingItemClickListener(SettingsNotificationFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row view's tag must hold an ItemViewHolder; its switch supplies the state that the
        // toggles invert.
        SettingsNotificationFragment.ItemViewHolder holder = (SettingsNotificationFragment.ItemViewHolder) view.getTag();

        // A null item skips all handling, including the adapter refresh at the end.
        SettingsItems.ListSettingItem item = (SettingsItems.ListSettingItem) parent.getItemAtPosition(position);

        if (item != null) {
            boolean checked;

            // Each toggle looks itself up by the same number through findItemByType.
            switch (item.sortOrder) {

                case 1:
                    // This is the master switch. Its new value also enables or disables dependent
                    // items, and which ones depends on the feature flag and the API level.
                    checked = !holder.itemSwitch.isChecked();

                    // With feature four enabled, only item 2 follows the master switch, plus item
                    // 3 when no group is set.
                    if(AppConfig.DeviceInfo.isFeatureFourEnabled()) {
                        settingsFragment.findItemByType( 1 ).setChecked(checked);

                        if (settingsFragment.findItemByType(2) != null) {
                            settingsFragment.findItemByType(2).setEnabled(checked);
                        }

                        if (settingsFragment.groupId == null) {
                            if (settingsFragment.findItemByType(3) != null) {
                                settingsFragment.findItemByType(3).setEnabled(checked);
                            }
                        }
                    }
                    else {
                        // From API 26 (O) onward, only the master item changes, and dependent
                        // items keep their enabled state.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            settingsFragment.findItemByType( 1 ).setChecked(checked);
                        }
                        else {
                            settingsFragment.findItemByType(1).setChecked(checked);

                            // Items 4 and 5 are called here without a null check, unlike items 2,
                            // 3 and 7, so they must exist on this path.
                            settingsFragment.findItemByType(4).setEnabled(checked);
                            settingsFragment.findItemByType(5).setEnabled(checked);

                            if (AppConfig.DeviceInfo.isChatEnabled()) {
                                if (settingsFragment.findItemByType(7) != null) {
                                    settingsFragment.findItemByType(7).setEnabled(checked);
                                }
                            }
                            if (settingsFragment.findItemByType(2) != null) {
                                settingsFragment.findItemByType(2).setEnabled(checked);
                            }

                            if (settingsFragment.groupId == null) {
                                if (settingsFragment.findItemByType(3) != null) {
                                    settingsFragment.findItemByType(3).setEnabled(checked);
                                }
                            }
                        }
                    }

                    // Bit 0x1 mirrors the master switch. Example: 0x0E with checked true becomes
                    // 0x0F, and 0x0F with checked false becomes 0x0E.
                    if (checked) {
                        settingsFragment.initialOption |= 1;
                    } else {
                        settingsFragment.initialOption &= ~1;
                    }
                    break;

                case 2:
                    // Without a listener, the ringtone tap only triggers the refresh below.
                    if (settingsFragment.listener != null) {
                        settingsFragment.listener.onRingtoneChosen( settingsFragment, settingsFragment.groupId);
                    }
                    break;

                // Cases 3, 4, 5 and 7 flip their own switch and bit: 0x2, 0x4, 0x8 and 0x20. Bit
                // 0x10 is never changed here.
                case 3:
                    checked = !holder.itemSwitch.isChecked();
                    settingsFragment.findItemByType(3).setChecked(checked);
                    if (checked) {
                        settingsFragment.initialOption |= 2;
                    } else {
                        settingsFragment.initialOption &= ~2;
                    }
                    break;

                case 4:
                    checked = !holder.itemSwitch.isChecked();
                    settingsFragment.findItemByType(4).setChecked(checked);
                    if (checked) {
                        settingsFragment.initialOption |= 4;
                    } else {
                        settingsFragment.initialOption &= ~4;
                    }
                    break;

                case 5:
                    checked = !holder.itemSwitch.isChecked();
                    settingsFragment.findItemByType(5).setChecked(checked);
                    if (checked) {
                        settingsFragment.initialOption |= 8;
                    } else {
                        settingsFragment.initialOption &= ~8;
                    }
                    break;

                case 7:
                    checked = !holder.itemSwitch.isChecked();
                    settingsFragment.findItemByType(7).setChecked(checked);
                    if (checked) {
                        settingsFragment.initialOption |= 0x20;
                    } else {
                        settingsFragment.initialOption &= ~0x20;
                    }
                    break;

                case 8:
                    if (settingsFragment.listener != null) {
                        // isGroupTheme() is evaluated at tap time and passed along with the group
                        // id.
                        settingsFragment.listener.onSwitchChanged( settingsFragment, settingsFragment.groupId,  settingsFragment.isGroupTheme());
                    }
                    break;

                case 9: { /// 시스템 알림 채널 설정 화면으로 이동
                    // Cases 9 to 12 differ only in the channel-id string resource. The action and
                    // extra keys are the literal values of Android's Settings constants for a
                    // channel's notification page, scoped to this package.
                    String channelId = settingsFragment.activity.getResources().getString(R.string.notification_channel_id_notice);
                    Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                            .putExtra("android.provider.extra.APP_PACKAGE", settingsFragment.activity.getPackageName())
                            .putExtra("android.provider.extra.CHANNEL_ID", channelId);
                    settingsFragment.startActivity(intent);
                    break;
                }

                case 10: {
                    String channelId = settingsFragment.activity.getResources().getString(R.string.notification_channel_id_post);
                    Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                            .putExtra("android.provider.extra.APP_PACKAGE", settingsFragment.activity.getPackageName())
                            .putExtra("android.provider.extra.CHANNEL_ID", channelId);
                    settingsFragment.startActivity(intent);
                    break;
                }
                case 11: {
                    String channelId = settingsFragment.activity.getResources().getString(R.string.notification_channel_id_comment);
                    Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                            .putExtra("android.provider.extra.APP_PACKAGE", settingsFragment.activity.getPackageName())
                            .putExtra("android.provider.extra.CHANNEL_ID", channelId);
                    settingsFragment.startActivity(intent);
                    break;
                }
                case 12: {
                    String channelId = settingsFragment.activity.getResources().getString(R.string.notification_channel_id_chat);
                    Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                            .putExtra("android.provider.extra.APP_PACKAGE", settingsFragment.activity.getPackageName())
                            .putExtra("android.provider.extra.CHANNEL_ID", channelId);
                    settingsFragment.startActivity(intent);
                    break;
                }
                // Other sortOrder values, such as 6, change nothing but still reach the refresh.
                default:
                    break;
            }

            // Redraws the list so the checked and enabled states set above become visible.
            settingsFragment.adapter.notifyDataSetChanged();
        }
    }
}
