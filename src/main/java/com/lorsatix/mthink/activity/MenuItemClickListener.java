/*
 * Maps a tap in the sliding menu to an action chosen by the item's type. Most types forward to the
 * fragment's listener, often with a fixed argument. Type 13 opens a link directly, choosing by
 * link type between a ticket request, an in-app web view, a notice screen, another installed app
 * or the browser.
 */
package com.lorsatix.mthink.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final SlidingMenuFragment owner;
    MenuItemClickListener(SlidingMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingsItems.BaseSettingItem menuItem = (SettingsItems.BaseSettingItem) parent.getItemAtPosition(position);
        if (menuItem == null) {
            AppLog.warn(SlidingMenuFragment.TAG, "onItemClick - menuItem is NULL");
            return;
        }
        // Each cast below assumes the item subclass that matches its type; a mismatch throws
        // ClassCastException.
        switch (menuItem.type) {

            case 1: {
                SettingsItems.NoticeSettingItem noticeItem = (SettingsItems.NoticeSettingItem) menuItem;
                if (owner.listener != null) {
                    // Notice and profile items both open group info, passing the summary the item
                    // carries.
                    owner.listener.openGroupInfo(owner, noticeItem.notice);
                }
                break;
            }

            case 2: {
                SettingsItems.ProfileSettingItem profileItem = (SettingsItems.ProfileSettingItem) menuItem;
                if (owner.listener != null) {
                    owner.listener.openGroupInfo(owner, profileItem.profile);
                }
                break;
            }

            case 3:
                if (owner.listener != null) {
                    // Types 3 and 4 open the group screen with group types 10 and 20.
                    owner.listener.openGroup(owner, 10);
                }
                break;

            case 4:
                if (owner.listener != null) {
                    owner.listener.openGroup(owner, 20);
                }
                break;

            case 6:
                if (owner.listener != null) {
                    // The whole item is passed on, and the handler checks its type again before
                    // starting anything.
                    owner.listener.openGroupList(owner, menuItem);
                }
                break;

            case 7: {
                SettingsItems.ChannelSettingItem channelItem = (SettingsItems.ChannelSettingItem) menuItem;
                if (owner.listener != null) {
                    owner.listener.openChannel(owner, channelItem.channel);
                }
                break;
            }

            case 8:
                if (owner.listener != null) {
                    owner.listener.openChannelPage(owner);
                }
                break;

            case 13: {
                // Link entry: the link type decides how the link is opened
                SettingsItems.LimitSettingItem limitItem = (SettingsItems.LimitSettingItem) menuItem;
                switch (limitItem.limit) {
                    case 10:
                        // For link type 10, detail must be non-null. A custom-scheme link requests
                        // a ticket first; any other address opens in the in-app web view, titled
                        // by the label.
                        if (menuItem.detail.startsWith("mthinkslo://")) {
                            ServerApi.requestTicketNew(owner.activity, 0, new DebugRequestCallback(this, menuItem));
                        } else {
                            TTTalkWebview.startWithUrl(owner.activity, menuItem.label, menuItem.detail);
                        }
                        break;

                    case 999:
                        // Link type 999 shows the label and summary as a notice.
                        NoticeActivity.startNoticeWithTitle(owner.activity, limitItem.label, limitItem.summary);
                        break;

                    case 40:
                        AppLog.debug(SlidingMenuFragment.TAG, "[LINK_TYPE_APPLICATION] - menuItem.m_LinkText=" + menuItem.detail);
                        try {
                            // For application links, detail holds the package name and iconName
                            // holds the fallback address to view.
                            final PackageManager lookupPackageManager = owner.activity.getPackageManager();
                            Intent intent = null;
                            try {
                                // From Lollipop on, the TV launch intent is tried first; a missing
                                // method is caught, and the ordinary launch intent is then used.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    intent = lookupPackageManager.getLeanbackLaunchIntentForPackage(menuItem.detail);
                                }
                            } catch (NoSuchMethodError ignore) {
                            }
                            if (intent == null) {
                                intent = lookupPackageManager.getLaunchIntentForPackage(menuItem.detail);
                            }

                            if (intent != null) {
                                // The launched app runs in a new task, which is reset if needed
                                // when it comes to the front.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                owner.startActivity(intent);
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuItem.iconName));
                                owner.startActivity(intent);
                            }
                        } catch (Exception e) {
                            // Any failure above falls back to viewing iconName; an exception from
                            // this second attempt propagates to the caller.
                            AppLog.error(SlidingMenuFragment.TAG, "[LINK_TYPE_APPLICATION] - Exception=" + e.getMessage(), e);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuItem.iconName));
                            owner.startActivity(intent);
                        }
                        break;

                    case 30:
                        AppLog.debug(SlidingMenuFragment.TAG, "[LINK_TYPE_BROWSER] - menuItem.m_LinkText=" + menuItem.detail);
                        // Browser links open detail through the activity rather than the fragment.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(limitItem.detail));
                        owner.activity.startActivity(intent);
                        break;
                }
                // Link types other than 10, 999, 40 and 30 do nothing.
                break;
            }

            case 14:
                if (owner.listener != null) {
                    // Types 14 and 15 open the extend menu with types 20 and 10 respectively.
                    owner.listener.openExtendMenu(owner, 20);
                }
                break;

            case 15:
                if (owner.listener != null) {
                    owner.listener.openExtendMenu(owner, 10);
                }
                break;

            default:
                // Unlike the other branches, this one has no null check, so the listener must be
                // set for every remaining type, such as the feed, settings and logout items.
                owner.listener.onFeedMenuSelected(owner, view, menuItem);
                break;
        }
    }
}
