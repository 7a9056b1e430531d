/*
 * Dialog button handler that asks the owner's startTime object to retry loading for that owner.
 * Nothing happens when startTime is null, and the pressed button is not checked.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * 수동 재로딩할지 결정
 *
 */
class DialogConfirmListener2 implements MessageDialog.MessageDialogListener {
    final RetryLoadRunnable runnable;

    DialogConfirmListener2(RetryLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        if (this.runnable.owner.startTime != null) {
            this.runnable.owner.startTime.retry(this.runnable.owner);
        }
    }
}
