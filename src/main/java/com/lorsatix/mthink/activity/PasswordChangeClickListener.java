/*
 * Handles the two buttons of the password settings screen. The back button reports to the
 * fragment's listener. The change button reads the three fields, validates them through the
 * fragment, and then either sends a change request under a loading dialog or shows the message for
 * the first rule that failed.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class PasswordChangeClickListener implements View.OnClickListener {
    final PasswordSettingsFragment owner;

    PasswordChangeClickListener(PasswordSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // The title back button calls onPasswordChanged as its way to leave, and no request is
        // sent.
        if (vid == R.id.title_left_button) {
            if (owner.listener != null) {
                owner.listener.onPasswordChanged(owner);
            }
        } else if (vid == R.id.change_password_button) {
            String oldPassword = owner.oldPasswordField.getText().toString();
            String newPassword = owner.newPasswordField.getText().toString();
            String confirmPassword = owner.confirmPasswordField.getText().toString();

            // A result of 0 means every check passed. Codes 1 to 5 each select one error message
            // below.
            int errorId = owner.validatePasswords(oldPassword, newPassword, confirmPassword);
            if (errorId == 0) {
                AppDialog dialog = LoadingDialog.show(owner.activity);
                // The loading dialog cannot be cancelled, so the user cannot dismiss it while the
                // request runs. It is handed to the callback along with this listener.
                dialog.setCancelable(false);
                dialog.show();

                ServerApi.requestPasswordChange(owner.activity, 0, oldPassword, newPassword, confirmPassword,
                        new PasswordChangeCallback(this, dialog));

            } else {
                // This value also covers any code outside 1 to 5. For example, code 2 selects
                // error_password_length, and an unknown code 9 keeps error_password_empty.
                int messageId = R.string.error_password_empty;
                switch (errorId) {
                    case 1:
                        messageId = R.string.error_password_empty;
                        break;
                    case 2:
                        messageId = R.string.error_password_length;
                        break;
                    case 3:
                        messageId = R.string.error_password_characters;
                        break;
                    case 4:
                        messageId = R.string.error_password_space;
                        break;
                    case 5:
                        messageId = R.string.error_password_confirm;
                        break;
                }

                MessageDialog.show(owner.activity, 0xFF000000L, messageId, null).show();
            }
        }
    }
}
