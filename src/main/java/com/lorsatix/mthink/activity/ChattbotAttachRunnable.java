/*
 * Runs an attachment action chosen from the chatbot menu. It first checks the device's excluded
 * extension list. When the first entry is FILE_VIDEO, only camera (10) and image (12) pass; when
 * it is ALL, every type is refused, with a toast. Next, on Android M and later without
 * write-external-storage permission, it requests that permission and passes the result to a
 * PermissionListenerAdapter built from this runnable. Otherwise it dispatches menuType to the
 * matching picker or invite method on the owning activity.
 */
package com.lorsatix.mthink.activity;

import android.Manifest;
import android.os.Build;
import android.widget.Toast;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

class ChattbotAttachRunnable implements Runnable {
    final ChattbotMenuListener outer;
    final int menuType;

    ChattbotAttachRunnable(ChattbotMenuListener outer, int menuType) {
        this.outer = outer;
        this.menuType = menuType;
    }

    @Override
    public void run() {
        ArrayList<String> list = AppConfig.DeviceInfo.getExcludedExtensions();
        // Only the first list entry is examined, so a list such as FILE_VIDEO followed by ALL acts
        // as FILE_VIDEO alone; a null or empty list excludes nothing.
        if (list != null && !list.isEmpty() && list.get(0).equalsIgnoreCase("FILE_VIDEO")) {
            if (this.menuType != 10 && this.menuType != 12) {
                Toast.makeText(outer.owner, R.string.error_attachment_not_service, Toast.LENGTH_SHORT).show();
                AppLog.debug("ChattbotActivity", "onItemClick - EXCEPT_EXTENSION_FILE_VIDEO ");
                return;
            }
        } else if (list != null && !list.isEmpty() && list.get(0).equalsIgnoreCase("ALL")) {
            Toast.makeText(outer.owner, R.string.error_attachment_not_service, Toast.LENGTH_SHORT).show();
            AppLog.debug("ChattbotActivity", "onItemClick - EXCEPT_EXTENSION_ALL ");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Permissions.isGranted(outer.owner, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] permission = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            Permissions.Options options = new Permissions.Options();
            String contentString = String.format(outer.owner.getResources().getString(R.string.permission_content), outer.owner.getResources().getString(R.string.permission_external_stroage));
            options.setRationaleDialogTitle(outer.owner.getResources().getString(R.string.permission_title));
            options.setSettingsDialogTitle(outer.owner.getResources().getString(R.string.settings_title));
            options.setSettingsDialogMessage(contentString);

            // No picker is launched on this path; what happens once the request ends rests with
            // the adapter, which holds this runnable and its menuType.
            Permissions.check(outer.owner, permission, null, options, new PermissionListenerAdapter(this));

        } else {
            switch (this.menuType) {
                case 10: // camera
                    outer.owner.pickPhotoFromCamera();
                    break;

                case 12: // image
                    outer.owner.pickImageFromGallery();
                    break;

                case 13: // file
                    outer.owner.pickFileFromGallery();
                    break;

                case 14: // video
                    outer.owner.pickVideoFromGallery();
                    break;

                case 15:    //telcco
                    outer.owner.sendTelefaceInvite();
                    break;

                // Any other menu type, such as 11, does nothing even after passing the extension
                // and permission checks.
                default:
                    break;
            }
        }
    }
}
