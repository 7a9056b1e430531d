/*
 * Handles the long-press popup menu on a feed comment. Copy puts the comment text on the system
 * clipboard, and edit passes the comment id to the owner's listener through onHashTagMenu. Delete
 * only opens a confirmation dialog, and ConfirmDialogListener5 handles the answer. Items with
 * other ids do nothing.
 */
package com.lorsatix.mthink.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class FeedDetailMenuListener
    implements PopupMenu.PopupMenuItemListener {
    final TalkMessageLongClickListener outer;
    final TTTalkContent.FeedComment feed;

    FeedDetailMenuListener(
        TalkMessageLongClickListener _outer,
        TTTalkContent.FeedComment _feed) {
        outer = _outer;
        feed = _feed;
    }

    @Override
    public void onItemSelected(PopupMenu popup, PopupMenu.PopupMenuItem item) {
        if ( AppLog.fileLogEnabled ) AppLog.debug("FeedDetailFragment",  "onSelected - LongClicked");
        int id = item.id;

        if (id == R.string.action_copy) {
            ClipboardManager clipboard = (ClipboardManager) outer.owner.activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
            // The label only describes the clip; the comment text is what gets pasted.
            ClipData clip = ClipData.newPlainText("Text label", feed.comment);
            clipboard.setPrimaryClip(clip);
        } else if (id == R.string.action_edit) {
            // With no listener on the owner, choosing edit does nothing.
            if ( outer.owner.listener != null ) outer.owner.listener.onHashTagMenu(outer.owner, feed.commentId);
        } else if (id == R.string.action_delete) {
            // This listener is passed to the confirm handler so that it can reach the comment and
            // its owner.
            MessageDialog.show(
                outer.owner.activity,
                0xFF0000FFL,
                R.string.message_delete_question,
                new ConfirmDialogListener5(this))
                .show();
        }
    }
}
