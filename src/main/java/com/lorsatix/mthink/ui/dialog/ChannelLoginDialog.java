/*
 * Wraps an AppDialog built from the channel login layout and exposes show, dismiss and a dismiss
 * listener. create constructs the object and runs initView, which looks up the inputs, hides the
 * password field and attaches a LoginButtonListener; the other methods need that setup first. The
 * fields are package-visible because the click listener reads the inputs, context, dialog and
 * callback directly when the button is pressed.
 */
package com.lorsatix.mthink.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorsatix.mthink.eumc.R;

/**
 * 频道登录对话框, 只需输入用户登录名, 密码输入框被隐藏。
 * 
 */
public class ChannelLoginDialog
{
    /**
     * 频道登录回调监听
     */
    public interface ChannelLoginListener
    {
        /**
         * 用户点击登录按钮
         *
         * @param dialog 登录对话框
         * @param id 用户ID，即用户登录名
         * @param password 用户登录密码
         */
     	void onLogin(DialogInterface dialog, String id, String password);
    };

    Context context = null;
    AppDialog dialog = null;
    
    // 用户登录名
    EditText idInput = null;
    
    // 用户登录密码
    EditText passwordInput = null;
    
    // 登录按钮
    private Button loginButton = null;
    ChannelLoginListener listener = null;
    
    /**
     * Created during construction, before initView fills the fields; this works because the
     * listener reads the owner's fields only at click time.
     */
    private View.OnClickListener clickListener =new LoginButtonListener(this);

    /**
     * 创建频道登录对话框
     * @param context 上下文对象
     * @param listener 登录信息
     * @return 用户登录对话框句柄
     */
    public static ChannelLoginDialog create(Context context, ChannelLoginListener listener)
    {
    	ChannelLoginDialog dialog = new ChannelLoginDialog();
		return dialog.initView(context, listener);
    }

    public void show()
    {
        this.dialog.show();
    }

    /**
     * 视图初始化
     * @param context 上下文内容
     * @param listener 登录监听器
     */
    private ChannelLoginDialog initView(Context context, ChannelLoginListener listener)
    {
        this.context = context;
        this.dialog = new AppDialog.DialogBuilder(context, R.layout.dialog_login_channel).create();
        // A touch outside the box does not close this dialog.
        this.dialog.setCanceledOnTouchOutside(false);

        this.idInput = (EditText)this.dialog.findViewById(R.id.edit_user_id);
        this.passwordInput = (EditText)this.dialog.findViewById(R.id.edit_user_password);
        this.loginButton = (Button)this.dialog.findViewById(R.id.btn_login);
        this.loginButton.setOnClickListener(this.clickListener);
        // The private IME options string is a hint handed to the input method for this field.
        this.idInput.setPrivateImeOptions("defaultInputmode=english;");
        // With the password field gone, LoginButtonListener skips its empty-password check and
        // passes the field's trimmed text, normally empty, to onLogin.
        this.passwordInput.setVisibility(View.GONE);
        this.listener = listener;
        return this;
    }

    public void dismiss()
    {
    	this.dialog.dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
    	this.dialog.setOnDismissListener(listener);
    }
}
