/*
 * Turns sliding-menu events on the main activity into navigation. Feed filter items switch the
 * feed list in the first tab to another filter, refresh the pager and close the menu at once.
 * Items that start another activity post a delayed runnable on the view pager instead. Logout
 * shows a confirmation dialog unless an HTTP task is still running.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Carries out sliding-menu selections on the main activity. Most actions start another screen and
 * close the sliding menu 350 ms later, once that screen covers it.
 */
class MainMenuHandler implements SlidingMenuFragment.MenuListener {
    /**
     * The main activity whose pager, adapter, title, more button and sliding menu each handler
     * changes.
     */
    final TTTalkMainActivity activity;
    MainMenuHandler(TTTalkMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFeedMenuSelected(SlidingMenuFragment owner, View view, SettingsItems.BaseSettingItem menuItem) {
        // Only type 0 items change the more button; items of any other type leave its visibility
        // as it was.
        if (menuItem.type == 0) {
            // The more button is hidden for the sent and bookmark feeds
            if (menuItem.minValue == 2
                    || menuItem.minValue == 3) {
                activity.moreButton.setVisibility(View.GONE);
            } else {
                activity.moreButton.setVisibility(View.VISIBLE);
            }
        }
        // For feed items, minValue picks the filter: 0 all, 1 unread, 2 sent, 3 bookmark. These
        // map to FeedListFragment types 0, 2, 1 and 3, so minValue 1 sets type 2.
        if (menuItem.type == 0) {
            // The pager index of tab 0 is looked up on each selection and is used for both the
            // fragment lookup and the page switch.
            int itemIndex = activity.getTabPosition(0);
            if (menuItem.minValue == 0) {
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("TTTalkMainActivity", "onItemSelected - [MENU_ID_FEED_ALL]");
                }
                // The item at that index must be a FeedListFragment, or the cast throws. If it
                // already shows the chosen filter, the pager only scrolls to it, skipping the
                // title update and adapter refresh.
                FeedListFragment state = (FeedListFragment) activity.pagerAdapter.getItem(itemIndex);
                if (state.getFeedType() != 0) {
                    state.setFeedType(0);
                    activity.updateFeedTitle(state);
                    activity.viewPager.setCurrentItem(itemIndex, true);
                    activity.pagerAdapter.notifyDataSetChanged();
                } else {
                    activity.viewPager.setCurrentItem(itemIndex, true);
                }
            } else if (menuItem.minValue == 2) {
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("TTTalkMainActivity", "onItemSelected - [MENU_ID_FEED_SENT]");
                }
                FeedListFragment state = (FeedListFragment) activity.pagerAdapter.getItem(itemIndex);
                if (state.getFeedType() != 1) {
                    state.setFeedType(1);
                    activity.updateFeedTitle(state);
                    activity.viewPager.setCurrentItem(itemIndex, true);
                    activity.pagerAdapter.notifyDataSetChanged();
                } else {
                    activity.viewPager.setCurrentItem(itemIndex, true);
                }
            } else if (menuItem.minValue == 1) {
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("TTTalkMainActivity", "onItemSelected - [MENU_ID_FEED_UNREAD]");
                }
                FeedListFragment state = (FeedListFragment) activity.pagerAdapter.getItem(itemIndex);
                if (state.getFeedType() != 2) {
                    state.setFeedType(2);
                    activity.updateFeedTitle(state);
                    activity.viewPager.setCurrentItem(itemIndex, true);
                    activity.pagerAdapter.notifyDataSetChanged();
                } else {
                    activity.viewPager.setCurrentItem(itemIndex, true);
                }
            } else if (menuItem.minValue == 3) {
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("TTTalkMainActivity", "onItemSelected - [MENU_ID_FEED_BOOKMARK]");
                }
                FeedListFragment state = (FeedListFragment) activity.pagerAdapter.getItem(itemIndex);
                if (state.getFeedType() != 3) {
                    state.setFeedType(3);
                    activity.updateFeedTitle(state);
                    activity.viewPager.setCurrentItem(itemIndex, true);
                    activity.pagerAdapter.notifyDataSetChanged();
                } else {
                    activity.viewPager.setCurrentItem(itemIndex, true);
                }
            } else {
                // Values 4 and 5 open the poll and notice screens. Any other value only posts the
                // menu closing. Either way the method returns before the menu is closed here.
                if (menuItem.minValue == 4) {
                    if (AppLog.fileLogEnabled) {
                        AppLog.debug("TTTalkMainActivity", "onItemSelected - [MENU_ID_SURVER]");
                    }
                    PollActivity.start(activity);
                } else if (menuItem.minValue == 5) {
                    if (AppLog.fileLogEnabled) {
                        AppLog.debug("TTTalkMainActivity", "onItemSelected - [MENU_ID_NOTICE]");
                    }
                    NoticeActivity.startNotice(activity);
                }
                activity.viewPager.postDelayed(new ReloadRunnable(this), 350);
                return;
            }
            // Only the four feed filters reach this line; they change this screen rather than
            // start another one, so the menu closes immediately.
            activity.slidingMenu.closeMenu();
        } else if (menuItem.type == 10) {
            // Type 10 starts settings without closing the menu directly here.
            SettingsActivity.startWithoutFragment(activity);
            activity.viewPager.postDelayed(new SettingsReloadRunnable2(this), 350);
        } else if (menuItem.type == 11) {
            // The menu is closed before the running-task check, so it closes even when no dialog
            // follows.
            activity.slidingMenu.closeMenu();
            // Logout is not offered while a request is still running.
            if (TaskUtils.isRunning(activity.httpTask)) {
                return;
            }
            // Devices with chat disabled get the group-only wording; the dialog's choice goes to
            // DialogConfirmListener5.
            int textResid = !AppConfig.DeviceInfo.isChatEnabled()
                    ? R.string.onlyGroup_settings_notification_logout_info
                    : R.string.settings_notification_logout_info;
            MessageDialog.show(activity, 0xFF0000FFL, textResid,
                    new DialogConfirmListener5(this)
            ).show();
        } else {
            // Any other type only closes the menu.
            activity.slidingMenu.closeMenu();
        }
    }

    @Override
    public void openGroup(SlidingMenuFragment owner, int type) {
        // The group type arrives as 10 or 20 from the item click listener's types 3 and 4.
        GroupActivity.startWithGroupType(activity, type);
        activity.viewPager.postDelayed(new MainMenuRefreshRunnable(this), 350);
    }

    @Override
    public void openGroupInfo(SlidingMenuFragment owner, TTTalkContent.GroupSummary group) {
        // The group must be non-null, because its id is read to pick the group screen.
        GroupActivity.startWithGroupId(activity, group.groupId);
        activity.viewPager.postDelayed(new DelayedRefreshTask(this), 350);
    }

    @Override
    public void openChannel(SlidingMenuFragment owner, TTTalkContent.Channel channel) {
        // Only a subscribed channel of type 1 is shown inside the feed tab; any other channel
        // opens its own screen.
        if (channel.type == 1
                && channel.subscribed
        ) {
            int panelIndex = activity.getTabPosition(0);
            FeedListFragment feedState = (FeedListFragment) activity.pagerAdapter.getItem(panelIndex);
            // If the list is not in feed type 5, the channel is always applied, the title set and
            // the pager refreshed.
            if (feedState.getFeedType() != 5) {
                // The more button stays visible only when the app runs under one specific package
                // name.
                if (activity.getPackageName().equals("com.example.partner")) {
                    activity.moreButton.setVisibility(View.VISIBLE);
                } else {
                    activity.moreButton.setVisibility(View.GONE);
                }
                feedState.setChannel(channel);
                activity.setTitle(channel.channelName);
                activity.viewPager.setCurrentItem(panelIndex, true);
                activity.pagerAdapter.notifyDataSetChanged();
            } else {
                activity.moreButton.setVisibility(View.GONE);
                String channelId = feedState.getChannelId();
                // In feed type 5, a null current channel id or the same id only scrolls to the
                // tab. For example, showing channel A and tapping A just scrolls, while tapping B
                // swaps in B and its title.
                if (channelId != null
                        && !channelId.equals(channel.channelId)
                ) {
                    feedState.setChannel(channel);
                    activity.setTitle(channel.channelName);
                    activity.viewPager.setCurrentItem(panelIndex, true);
                    activity.pagerAdapter.notifyDataSetChanged();
                } else {
                    activity.viewPager.setCurrentItem(panelIndex, true);
                }
            }
        } else {
            ChannelActivity.startWithChannelId(activity, channel.channelId);
        }
        // The menu closing is posted on both paths, including after ChannelActivity starts.
        activity.viewPager.postDelayed(new ChattRefreshRunnable(this), 350);
    }

    @Override
    public void openChannelPage(SlidingMenuFragment owner) {
        ChannelActivity.startForResult(activity, 1);
        activity.viewPager.postDelayed(new PanelRefreshRunnable(this), 350);
    }

    @Override
    public void openGroupList(SlidingMenuFragment owner, SettingsItems.BaseSettingItem menuItem) {
        // Only types 2 and 6 start the group list. Other types only get the delayed menu closing.
        if (menuItem.type == 2
                || menuItem.type == 6) {
            GroupActivity.startWithMakeGroup(activity);
        }
        activity.viewPager.postDelayed(new RefreshRunnable(this), 350);
    }

    @Override
    public void openExtendMenu(SlidingMenuFragment owner, int type) {
        // The extend-menu type arrives as 20 or 10 from the item click listener's types 14 and 15.
        ExtendMenuActivity.start(activity, type);
        activity.viewPager.postDelayed(new DebugRefreshTask(this), 350);
    }
}
