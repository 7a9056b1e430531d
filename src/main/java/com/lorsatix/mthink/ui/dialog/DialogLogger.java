/*
 * Shows a text message in a full-screen dialog on top of the current activity. showLog checks the
 * ActivityStack, then posts a ShowLogTask to the main handler, which builds a new DialogLogger and
 * calls createDialog. The dialog is kept in a field so the OK button's LogDismissListener can
 * close it.
 */
package com.lorsatix.mthink.ui.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.activity.TTTalkActivity;
import com.lorsatix.mthink.common.ActivityStack;
import com.lorsatix.mthink.eumc.R;

/**
 * 信息提示窗口
 * 
 */
public class DialogLogger
{
	AppDialog dialog = null;
	private TextView messageView = null;
	private Button okButton = null;
	
    /**
     * 构造函数
     */
    public DialogLogger()
    {
    }
    
    /**
     * 在当前activity显示日志文本信息
     * @param message 日志文本
     */
    public static void showLog(String message)
    {
        ActivityStack stack = ActivityStack.getInstance();
        if(!stack.hasActivities())
        {
            // With no tracked activity, or no top one, the message is dropped without being shown.
            return;
        }
        TTTalkActivity activity = stack.getTopActivity();
        if(activity == null)
        {
            return;
        }
        TTTalkApplication.mainHandler.post(new ShowLogTask(activity, message));
    }
    
    final AppDialog createDialog(Context context, String message)
    {
    	dialog = new AppDialog.DialogBuilder(context, R.layout.dialog_logger).create();
    	// Stretches the window to fill the screen in both directions.
    	dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	
    	// get message layout
    	messageView = (TextView)dialog.findViewById(R.id.log_message_txt);
        okButton = (Button)dialog.findViewById(R.id.dialog_button1);
        okButton.setOnClickListener(new LogDismissListener(this));
        messageView.setText(message);

        return dialog;
    }
}
