/*
 * Wraps a caller's MessageDialog listener for the error dialogs shown by DialogManager.showDialog.
 * On a click it closes the dialog and, for the positive button, opens the error's link if one is
 * set. It then always passes the click on to the wrapped listener.
 */
package com.lorsatix.mthink.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsatix.mthink.response.ErrorResponse;

/**
 * 弹出对话框处理
 *
 */
final class ConfirmClickListener implements MessageDialog.MessageDialogListener
{
    final ErrorResponse info;
    final Context context;
    final MessageDialog.MessageDialogListener delegate;

    ConfirmClickListener(ErrorResponse info, Context context, MessageDialog.MessageDialogListener listener)
    {
        this.info = info;
        this.context = context;
        this.delegate = listener;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if (DialogInterface.BUTTON_POSITIVE == which)
        {
            if (!TextUtils.isEmpty(info.link))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The three flags are distinct single bits, so adding them gives the same value as
                // ORing them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP +
                        Intent.FLAG_ACTIVITY_NEW_TASK +
                        Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setData(Uri.parse(info.link));
                // This happens before the delegate is called, so the viewer activity has already
                // been started when the delegate runs.
                context.startActivity(intent);
            }
        }
        // The delegate is called for every button, including the positive one after a link was
        // opened.
        this.delegate.onButtonClick(dialog, which);
    }
}
