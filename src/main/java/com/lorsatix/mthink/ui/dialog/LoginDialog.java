/*
 * Presents a login dialog with user id and password fields and reports both to a LoginListener
 * once both are non-empty after trimming. create builds the object and runs initView, which
 * creates the AppDialog from the login layout and finds the inputs. initView also makes this
 * object the login button's click handler. Every other method uses the dialog or the inputs and so
 * requires create first. Unlike ChannelLoginDialog, the password field stays visible and is
 * required.
 */
package com.lorsatix.mthink.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * 用户登录对话框，
 * 对话框包含用户名、登录密码, 登录时如果登录信息为空
 * 给出提示信息，提示用户输入用户信息。
 * 
 */
public class LoginDialog implements View.OnClickListener
{
    /**
     * 登录回调监听
     */
    public interface LoginListener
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
    
    private Context context = null;
    private AppDialog dialog = null;
    
    // 用户登录名
    private EditText idInput = null;
    
    // 用户登录密码
    private EditText passwordInput = null;

    private Spinner spinner = null;

    private AppCompatAutoCompleteTextView autoComplete = null;
    
    private TTTalkContent.ChannelRecord channel = null;
    
    private String channelName = "";
    
    // 登录按钮
    private Button loginButton = null;
    private LoginListener listener = null;

    /**
     * 创建对话框
     * @param context 上下文对象
     * @param listener 登录信息
     * @return 登录对话框句柄
     */
    public static LoginDialog create(Context context, LoginListener listener)
    {
    	LoginDialog dialog = new LoginDialog();
		return dialog.initView(context, listener);
    }

    /**
     * Prefills the id field; the value is trimmed only when login is clicked.
     */
    public void setUserId(String value)
    {
        idInput.setText(value);
    }

    public boolean isShowing()
    {
        return dialog.isShowing();
    }
    
    /**
     * Shows the dialog, whose box AppDialog sized to half the screen height for this layout.
     */
    public void show2()
    {
        this.dialog.show();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_login)
        {
            String userId = idInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Both trimmed values must be non-empty; for example, an id made only of spaces counts
            // as empty.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password))
            {
                if (this.listener != null)
                {
                    // The dialog stays open, and dismissing it after a login is left to the
                    // listener.
                    this.listener.onLogin(dialog, userId,
                            password);
                }
            }
            else
            {
                // The id is checked first, so when both fields are empty only the id error appears
                // and focus goes to the id field.
                if (TextUtils.isEmpty(userId))
                {
                    MessageDialog.show(context, 4278190080L, R.string.error_input_empty_id, null).show();
                    idInput.requestFocus();
                }
                else if (TextUtils.isEmpty(password))
                {
                    MessageDialog.show(context, 4278190080L, R.string.error_input_empty_password, null).show();
                    passwordInput.requestFocus();
                }
            }
        }
    }
    
    /**
     * Exposes the underlying window so callers can adjust it directly.
     */
    public Window getWindow()
    {
    	return this.dialog.getWindow();
    }

    private LoginDialog initView(Context context, LoginListener listener)
    {
        this.context = context;
        this.dialog = new AppDialog.DialogBuilder(context, R.layout.dialog_login).create();
        // Outside touches do not close the dialog, but Back still cancels it, which
        // setOnCancelListener can observe.
        this.dialog.setCanceledOnTouchOutside(false);
        
        this.idInput = (EditText)dialog.findViewById(R.id.edit_user_id);
        this.passwordInput = (EditText)dialog.findViewById(R.id.edit_user_password);

        this.loginButton = (Button)dialog.findViewById(R.id.btn_login);
        this.idInput.setPrivateImeOptions("defaultInputmode=english;");
        // This object is the click handler, so the press reaches onClick above.
        this.loginButton.setOnClickListener(this);
        this.listener = listener;

        return this;
    }

    public void setPassword(String password)
    {
        passwordInput.setText(password);
    }

    public void dismiss()
    {
    	this.dialog.dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
    	dialog.setOnDismissListener(listener);
    }
    
    public void setOnCancelListener(DialogInterface.OnCancelListener listener)
    {
    	dialog.setOnCancelListener(listener);
    }
}
