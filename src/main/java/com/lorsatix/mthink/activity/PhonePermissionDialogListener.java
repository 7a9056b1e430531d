/*
 * After the user answers the phone permission notice dialog, dismisses that dialog and asks for
 * the phone state and call log permissions together. The results go to PermissionCallbacks.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.nabinbhandari.android.permissions.Permissions;

class PhonePermissionDialogListener implements MessageDialog.MessageDialogListener {
    final SplashLoginCallback owner;

    PhonePermissionDialogListener(SplashLoginCallback callback) {
        this.owner = callback;
    }

    @Override // com.lorsatix.mthink.ui.dialog.MessageDialog.MessageDialogListener
    public void onButtonClick(DialogInterface dialogInterface, int which) {
        // The which value is not checked, so every button leads to the permission request.
        dialogInterface.dismiss();
        String[] permArray = {"android.permission.READ_PHONE_STATE", "android.permission.READ_CALL_LOG"};
        Permissions.Options builder = new Permissions.Options();
        // The rationale fills permission_content with the phone state permission name and is shown
        // as the settings dialog message.
        String rationale = String.format(this.owner.splash.getResources().getString(R.string.permission_content), this.owner.splash.getResources().getString(R.string.permission_phone_state));
        builder.setRationaleDialogTitle(this.owner.splash.getResources().getString(R.string.permission_title));
        builder.setSettingsDialogTitle(this.owner.splash.getResources().getString(R.string.settings_title));
        builder.setSettingsDialogMessage(rationale);
        Permissions.check(this.owner.splash, permArray, null, builder, new PermissionCallbacks(this));
    }
}
