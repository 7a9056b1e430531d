/*
 * Handles the profile photo source menu. The photo item picks an image with request 0, the camera
 * item starts a capture with request 1 after a runtime permission check, and any other item clears
 * the photo to the default thumbnail. photoChanged is reset to false first and set true only on
 * the clear path. Any exception is caught and logged.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.os.Build;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.dialog.MenuDialog;
import com.nabinbhandari.android.permissions.Permissions;

class ImageSourceSelectListener implements MenuDialog.OnMenuItemSelectedListener {
    final ProfileClickListener owner;

    ImageSourceSelectListener(ProfileClickListener _owner) { owner = _owner; }

    @Override
    public void onMenuItemSelected(DialogInterface dialogInterface, MenuDialog.MenuItem item) {
        try {
            owner.owner.photoChanged = false;
            if (item.textResId == R.string.action_photo) {
                owner.owner.pickImage(0);
            } else if (item.textResId == R.string.action_camera) {
                // On API 23 and up without camera permission, the check is started and the method
                // returns, so this click starts no capture.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Permissions.isGranted(owner.owner.activity, "android.permission.CAMERA")) {
                        final String CUR_CAMERA_PERMISSION = "android.permission.CAMERA";
                        String[] permissions = new String[]{CUR_CAMERA_PERMISSION};

                        Permissions.Options options = new Permissions.Options();
                        String contentFormat = owner.owner.getResources().getString(R.string.permission_content);
                        String externalStoragePermission = owner.owner.getResources().getString(R.string.permission_external_stroage);
                        // The settings dialog message fills the content template with the storage
                        // permission text.
                        String content = String.format(contentFormat, externalStoragePermission);
                        options.setRationaleDialogTitle(owner.owner.getResources().getString(R.string.permission_title));
                        options.setSettingsDialogTitle(owner.owner.getResources().getString(R.string.settings_title));
                        options.setSettingsDialogMessage(content);
                        // The handler passed here starts nothing when permission is granted.
                        Permissions.check(owner.owner.activity, permissions, null, options, new CameraPermissionDeniedListener(this));
                        return;
                    }
                }

                // Reached below API 23 or when permission is already held; the returned URI is
                // stored in cropImageUri.
                owner.owner.cropImageUri = owner.owner.pickPhotoFromCamera(1);
            } else {
                // Clearing counts as a change: pendingImage is dropped and the save button state
                // is recomputed.
                owner.owner.photoChanged = true;
                owner.owner.pendingImage = null;
                owner.owner.photoImage.setImageDrawable(owner.owner.getResources().getDrawable(R.drawable.default_user_thumb));
                owner.owner.updateSaveButton();
            }
        } catch (Exception e) {
            AppLog.warn(MyProfileFragment.TAG, "onSelected - Exception=" + e.getMessage(), e);
        }
    }
}
