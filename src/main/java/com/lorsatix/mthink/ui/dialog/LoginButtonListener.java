/*
 * Checks the channel login inputs when the login button is clicked. It either reports a missing
 * field in a message dialog or hands the trimmed values to the owner's listener.
 */
package com.lorsatix.mthink.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.eumc.R;

class LoginButtonListener implements View.OnClickListener
{
    final ChannelLoginDialog owner;

    LoginButtonListener(ChannelLoginDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.btn_login)
        {
            String userId = owner.idInput.getText().toString().trim();
            String password = owner.passwordInput.getText().toString().trim();
            // An empty user id, or an empty password while the password field is visible, blocks
            // login; otherwise the password is passed to the listener as is.
            if ( TextUtils.isEmpty(userId) || (TextUtils.isEmpty(password) && owner.passwordInput.getVisibility() == View.VISIBLE))
            {
                if (TextUtils.isEmpty(userId))
                {
                    // The error dialog opens on top of the login dialog, which stays open, and
                    // focus moves to the empty field.
                    MessageDialog.show(owner.context, 4278190080L, R.string.error_input_empty_id, null).show();
                    owner.idInput.requestFocus();
                }
                else if (TextUtils.isEmpty(password) && owner.passwordInput.getVisibility() == View.VISIBLE)
                {
                    MessageDialog.show(owner.context, 4278190080L, R.string.error_input_empty_password, null).show();
                    owner.passwordInput.requestFocus();
                }
            }
            else if (owner.listener != null)
            {
                // The login dialog is not dismissed here; the listener receives it and decides.
                // With no listener, a valid click does nothing.
                owner.listener.onLogin(owner.dialog, userId, password);
            }
        }
    }
}
