/*
 * Forwards a dialog button press, whatever the button, to the confirm listener of the item's
 * this$0, passing this$0; nothing happens when no listener is set.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DialogConfirmListener4 implements MessageDialog.MessageDialogListener {
    final ConfirmItemList.ItemHolder item;

    DialogConfirmListener4(ConfirmItemList.ItemHolder itemHolder) {
        item = itemHolder;
    }

    @Override
    public void onButtonClick(DialogInterface dialogInterface, int i) {
        if (item.this$0.listener != null) {
            item.this$0.listener.onConfirm(item.this$0);
        }
    }
}
