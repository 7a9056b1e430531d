/*
 * Runs the per-row menu of the feed list. A click opens a popup for the row's Feed. The chosen
 * entry either opens FeedComposeActivity to edit that feed or asks a delete question, and a yes
 * answer sends the remove request. One object serves as the click, menu and dialog listener, and
 * it keeps the row's Feed for all three steps.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class ItemClickListener2 implements View.OnClickListener, PopupMenu.PopupMenuItemListener, MessageDialog.MessageDialogListener {
    final FeedListAdapter outer;
    final TTTalkContent.Feed item;

    ItemClickListener2(FeedListAdapter owner, TTTalkContent.Feed item) {
        this.outer = owner;
        this.item = item;
    }

    /**
     * The row's menu, as on the feed's detail screen: type 2 feeds get only delete, others edit
     * first, then delete.
     */
    @Override
    public void onClick(View v) {
        // Only feeds with state 0 get a menu; a click on any other state is ignored.
        if (item.state != 0) {
            return;
        }
        PopupMenu menu = new PopupMenu(outer.adapter.activity);
        if (item.feedType != 2) {
            menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_edit));
        }
        menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_delete));
        menu.setOnItemClickListener(this);
        menu.showAtBottom(v);
    }

    @Override
    public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem menuItem) {
        // Menu items are told apart by the string resource they were built with, which also serves
        // as their id.
        if (menuItem.id == R.string.action_edit) {
            FeedComposeActivity.startWithFeed(outer.adapter.activity, outer.adapter.groupId, item.feedId);
        } else if (menuItem.id == R.string.action_delete) {
            // The question dialog reports back to onButtonClick on this same object.
            MessageDialog.show(outer.adapter.activity, 4278190335L, R.string.message_delete_question, this).show();
        }
    }

    /** Deletes the feed once the question is answered yes; FeedRowRemoveCallback finishes it. */
    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any button other than the positive one only closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ServerApi.requestFeedRemove(outer.adapter.activity, 0, item.feedId, outer.adapter.groupId, new FeedRowRemoveCallback(outer.adapter, item));
        }
    }
}
