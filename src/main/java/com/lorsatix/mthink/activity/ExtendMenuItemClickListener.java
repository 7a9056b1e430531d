package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Opens the tapped menu's link. A link with the app's own scheme first asks the server for a
 * ticket, and ExtendMenuCallback opens it; any other link opens in the in-app web view. Taps are
 * ignored while the list is being edited.
 */
class ExtendMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ExtendMenuListFragment fragment;

    ExtendMenuItemClickListener(ExtendMenuListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.editing) {
            return;
        }
        TTTalkContent.ExtendMenu menu = (TTTalkContent.ExtendMenu) parent.getItemAtPosition(position);
        if (menu == null || menu.linkText == null) {
            return;
        }
        if (menu.linkText.startsWith("mthinkslo://")) {
            ServerApi.requestTicketNew(fragment.activity, 0, new ExtendMenuCallback(this, menu));
        } else {
            TTTalkWebview.startWithUrl(fragment.activity, menu.menuName, menu.linkText);
        }
    }
}
