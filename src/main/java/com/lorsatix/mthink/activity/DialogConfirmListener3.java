/*
 * Dismisses the dialog whichever button was pressed, then reports the feed detail as empty to the
 * fragment's listener, if there is one.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DialogConfirmListener3 implements MessageDialog.MessageDialogListener {

    final FeedDetailCallback holder;

    DialogConfirmListener3(FeedDetailCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onButtonClick(DialogInterface dialogInterface , int whichButton) {
        dialogInterface.dismiss();
        if (holder.fragment.listener != null) {
            holder.fragment.listener.onFeedDetailEmpty(holder.fragment);
        }
    }
}
