/*
 * Handles clicks on the main activity's title bar, choosing the action by view id and, for the
 * more and right buttons, by the type of the tab shown in the view pager. The QR code button
 * requests a ticket from the server, after a camera permission check on API 23 and above. The left
 * button toggles the sliding menu. The more button builds a popup menu for each tab type, and the
 * right button opens search on a tab chosen from the tab type.
 */
package com.lorsatix.mthink.activity;

import android.Manifest;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class TitleBarClickListener4 implements View.OnClickListener {
    final TTTalkMainActivity owner;

    TitleBarClickListener4(TTTalkMainActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();

        if (id == R.id.title_qrcode_button) {
            // Runtime permissions apply from API 23. Below that, or once the camera is granted,
            // the ticket request goes straight out. Otherwise Permissions.check shows rationale
            // and settings dialogs built from the strings below, and RetryPermissionCallback
            // receives the outcome.
            if (Build.VERSION.SDK_INT >= 23
                    && !com.nabinbhandari.android.permissions.Permissions.isGranted(owner, Manifest.permission.CAMERA)) {
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                com.nabinbhandari.android.permissions.Permissions.Options dialog = new com.nabinbhandari.android.permissions.Permissions.Options();
                // permission_content is used as a format string, with the camera action's name as
                // its argument.
                String content = String.format(owner.getResources().getString(R.string.permission_content),
                        owner.getResources().getString(R.string.action_camera));
                dialog.setRationaleDialogTitle(owner.getResources().getString(R.string.permission_title));
                dialog.setSettingsDialogTitle(owner.getResources().getString(R.string.settings_title));
                dialog.setSettingsDialogMessage(content);
                com.nabinbhandari.android.permissions.Permissions.check(owner, permissions, null, dialog, new RetryPermissionCallback(this));
            } else {
                ServerApi.requestTicketNew(owner, 0, new QrTicketCallback(this));
            }
        } else if (id == R.id.title_left_button) {
            owner.slidingMenu.toggle();
        } else if (id == R.id.title_more_button) {
            int tabType = owner.getTabType(owner.viewPager.getCurrentItem());
            // Tab type 2 offers read all and delete all, type 1 offers refresh and delete for the
            // current chat list, and type 0 offers a feed menu. Any other type shows no menu.
            if (tabType == 2) {
                PopupMenu menu = new PopupMenu(owner);
                menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_read_all));
                menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_delete_all));
                menu.setOnItemClickListener(new MenuItemSelectListener(this));
                menu.showAtLocation(owner.titleText, Gravity.RIGHT);
            } else if (tabType == 1) {
                int index = owner.viewPager.getCurrentItem();
                // The cast requires the current page of a type 1 tab to be a ChattListFragment.
                ChattListFragment fragment = (ChattListFragment)owner.pagerAdapter.getItem(index);
                PopupMenu menu = new PopupMenu(owner);
                menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_chat_room_refresh));
                menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_chat_room_delete));
                menu.setOnItemClickListener(new ChatRoomMenuListener(this, fragment));
                menu.showAtLocation(owner.titleText, Gravity.RIGHT);
            } else if (tabType == 0) {
                int index = owner.viewPager.getCurrentItem();
                FeedListFragment fragment = (FeedListFragment)owner.pagerAdapter.getItem(index);
                // Delete all is offered only when the package name matches this one and the feed
                // list is of type 5; every other type 0 case offers read all.
                if (owner.getPackageName().equals("com.lorsatix.fatima")
                        && fragment != null && fragment.getFeedType() == 5) {
                    PopupMenu menu = new PopupMenu(owner);
                    menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_delete_all));
                    menu.setOnItemClickListener(new ActionDeleteAllListener(this));
                    menu.showAtLocation(owner.titleText, Gravity.RIGHT);
                } else {
                    PopupMenu menu = new PopupMenu(owner);
                    menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_read_all));
                    menu.setOnItemClickListener(new ReadAllMenuListener(this));
                    menu.showAtLocation(owner.titleText, Gravity.RIGHT);
                }
            }
        } else if (id == R.id.title_right_button) {
            // Types 0, 2 and 4 to 7 search feeds, type 1 searches chats and type 3 searches the
            // calendar; any other type opens nothing.
            switch (owner.getTabType(owner.viewPager.getCurrentItem())) {
                case 0:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                    SearchActivity.start(owner, R.string.search_tab_feed);
                    break;

                case 1:
                    SearchActivity.start(owner, R.string.search_tab_chat);
                    break;

                case 3:
                    SearchActivity.start(owner, R.string.search_tab_calendar);
                    break;
            }
        }
    }
}
