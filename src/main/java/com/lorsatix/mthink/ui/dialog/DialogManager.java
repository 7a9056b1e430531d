/*
 * Keeps at most one error dialog on screen through the static currentDialog slot. Both entry
 * points drop a request while the current dialog is showing, and otherwise dismiss any dialog
 * still held in the slot. showDialog builds the dialog on the caller's context at once, while
 * showOnCurrentActivity posts a ShowDialogTask to the main handler for the top activity. Dismiss
 * listeners set on each dialog clear the slot again.
 */
package com.lorsatix.mthink.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.activity.TTTalkActivity;
import com.lorsatix.mthink.common.ActivityStack;
import com.lorsatix.mthink.response.ErrorResponse;

/**
 * 弹出对话框管理器
 *
 */
public class DialogManager
{
    /**
     * Written by showDialog and ShowDialogTask, and cleared by DismissClearListener and
     * DismissHandler.
     */
    static AppDialog currentDialog = null;

    /**
     * 显示错误提示对话框
     *
     * @param context activity
     * @param info 错误信息
     * @param listener 关闭监听器
     */
    public static void showDialog(Context context, ErrorResponse info, MessageDialog.MessageDialogListener listener)
    {
        // Any exception while the dialog is built or shown is swallowed, and currentDialog keeps
        // whatever was last assigned.
        try
        {
            if (null != currentDialog)
            {
                if (currentDialog.isShowing())
                {
                    return;
                }
                else
                {
                    currentDialog.dismiss();
                }
            }
            // The code passed to MessageDialog depends only on whether the error carries a link.
            currentDialog = MessageDialog.show(context,
                    (TextUtils.isEmpty(info.link) ?
                            4278190080L : 4278190335L),
                    info.message, new ConfirmClickListener(info, context, listener));
            currentDialog.setOnDismissListener(new DismissClearListener());
            // Back cannot cancel the dialog; it closes only through its buttons.
            currentDialog.setCancelable(false);
            currentDialog.show();
        }
        catch (Exception ex)
        {
            // ignore
        }
    }

    /**
     * 显示错误提示对话框, 对话框显示在当前activity
     *
     * @param info 错误信息
     */
    public static void showOnCurrentActivity(ErrorResponse info)
    {
        if (currentDialog != null)
        {
            if (currentDialog.isShowing())
            {
                return;
            }
            else
            {
                currentDialog.dismiss();
            }
        }
        ActivityStack stack = ActivityStack.getInstance();
        if (!stack.hasActivities())
        {
            return;
        }
        TTTalkActivity activity = stack.getTopActivity();
        if (activity == null)
        {
            return;
        }
        TTTalkApplication.mainHandler.post(new ShowDialogTask(info, activity));
    }
}
