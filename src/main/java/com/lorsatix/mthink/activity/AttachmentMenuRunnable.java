/*
 * Handles a chosen attachment action by first checking the configured excluded-extensions list,
 * then, on Android 6.0 and later, making sure the needed runtime permission is granted, and
 * finally calling the activity's picker or camera method for that action. Below Android 6.0 no
 * permission is requested and the action is dispatched directly. When a permission is missing, the
 * request gets a handler built around this runnable and no picker is opened in this run.
 */
package com.lorsatix.mthink.activity;

import android.os.Build;
import android.widget.Toast;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;

import java.util.ArrayList;

/**
 * Attachment actions are 10 image, 12 camera, 13 video and 14 file (the room's panel menu). Only the first
 * entry of the feed ids is checked.
 */
class AttachmentMenuRunnable implements Runnable {
    final ChattMenuItemListener owner;
    final int action;
    
    AttachmentMenuRunnable(ChattMenuItemListener owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        // The list may be null or empty; in both cases no action is refused at this stage.
        ArrayList<String> extlist = AppConfig.DeviceInfo.getExcludedExtensions();
        if (extlist != null && !extlist.isEmpty()
            && extlist.get(0).equalsIgnoreCase("FILE_VIDEO")) {
            // With FILE_VIDEO first in the list, image (10) and camera (12) fall through to the
            // permission step; video (13), file (14) and any other code get a toast and stop here.
            if (action == 10 || action == 12) {
            } else {
                Toast.makeText(owner.activity, R.string.error_attachment_not_service, Toast.LENGTH_SHORT).show();
                AppLog.debug("ChattActivity", "onItemClick - EXCEPT_EXTENSION_FILE_VIDEO ");
                return;
            }

        } else if (extlist != null && !extlist.isEmpty() && extlist.get(0).equalsIgnoreCase("ALL")) {
            Toast.makeText(owner.activity, R.string.error_attachment_not_service, Toast.LENGTH_SHORT).show();
            AppLog.debug("ChattActivity", "onItemClick - EXCEPT_EXTENSION_ALL ");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Camera is checked first: with CAMERA missing, only that permission is requested.
            // Once CAMERA is granted, the camera action still passes through the storage check
            // below, so it needs WRITE_EXTERNAL_STORAGE as well.
            if (action == 12 && !com.nabinbhandari.android.permissions.Permissions.isGranted(owner.activity, "android.permission.CAMERA")) {

                String[] permissions = { "android.permission.CAMERA" };
                com.nabinbhandari.android.permissions.Permissions.Options options = new com.nabinbhandari.android.permissions.Permissions.Options();

                String rationale = String.format(owner.activity.getResources().getString(R.string.permission_content),
                        owner.activity.getResources().getString(R.string.permission_external_stroage));
                options.setRationaleDialogTitle(owner.activity.getResources().getString(R.string.permission_title));
                options.setSettingsDialogTitle(owner.activity.getResources().getString(R.string.settings_title));
                options.setSettingsDialogMessage(rationale);
                com.nabinbhandari.android.permissions.Permissions.check(owner.activity, permissions, null, options, new EmptyPermissionHandler(this));
            } else {
                // Every other action, and the camera once CAMERA is granted, needs
                // WRITE_EXTERNAL_STORAGE before anything opens.
                if (!com.nabinbhandari.android.permissions.Permissions.isGranted(owner.activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {

                    String[] permissions = { "android.permission.WRITE_EXTERNAL_STORAGE" };
                    com.nabinbhandari.android.permissions.Permissions.Options options = new com.nabinbhandari.android.permissions.Permissions.Options();

                    String rationale = String.format(owner.activity.getResources().getString(R.string.permission_content),
                            owner.activity.getResources().getString(R.string.permission_external_stroage));
                    options.setRationaleDialogTitle(owner.activity.getResources().getString(R.string.permission_title));
                    options.setSettingsDialogTitle(owner.activity.getResources().getString(R.string.settings_title));
                    options.setSettingsDialogMessage(rationale);
                    // The listener is built around this runnable; this run ends here without
                    // opening a picker.
                    com.nabinbhandari.android.permissions.Permissions.check(owner.activity, permissions, null, options,
                            new PermissionAllowListener(this));
                } else {
                    // All permissions are in place, so dispatch by action code; a code other than
                    // 10, 12, 13 or 14 does nothing.
                    switch (action) {
                        case 10:
                            owner.activity.openPhotoPicker();
                            break;
                        case 13:
                            owner.activity.pickVideoFromGallery();
                            break;
                        case 14:
                            owner.activity.pickFileFromExplorer();
                            break;
                        case 12:
                            owner.activity.takePhotoFromCamera();
                            break;
                        default:
                            break;
                    }
                }
            }

        } else {
            // Below Android 6.0 permissions are granted at install time, so the same dispatch runs
            // with no runtime check.
            switch (action) {
                case 10:
                    owner.activity.openPhotoPicker();
                    break;
                case 13:
                    owner.activity.pickVideoFromGallery();
                    break;
                case 14:
                    owner.activity.pickFileFromExplorer();
                    break;
                case 12:
                    owner.activity.takePhotoFromCamera();
                    break;
                default:
                    break;
            }
        }
    }
}
