/*
 * Handles the image viewer's title-bar buttons: the left one hides the viewer and the right one
 * saves the image now shown. Saving is refused with a toast when the first excluded extension is
 * "ALL", and on Android 6.0 or later it needs the write-external-storage permission; if that is
 * missing the permission check is started and this click ends without saving. Otherwise a
 * SaveImageTask loads and writes the image in the background.
 */
package com.lorsatix.mthink.common;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;

import java.util.ArrayList;

class DownloadClickListener implements View.OnClickListener {
    final ImageViewer owner;

    DownloadClickListener(ImageViewer backHandler) {
        owner = backHandler;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.title_left_button) {
            owner.hide(true);
        } else if (id == R.id.title_right_button) {
            // Picks the entry at the viewer's current position; a null entry ends the click.
            final ImageViewer.ImageRequest item = (ImageViewer.ImageRequest) owner.imageItems.get(owner.currentPosition);
            if (item == null) return;
            Context context = TTTalkApplication.appContext;
            ArrayList<String> feedIds = AppConfig.DeviceInfo.getExcludedExtensions();
            // Only the first entry is checked, case-insensitively.
            if (feedIds != null && !feedIds.isEmpty()
                    && feedIds.get(0).equalsIgnoreCase("ALL")) {
                Toast.makeText(context, R.string.error_attachment_not_service, Toast.LENGTH_SHORT).show();
                return;
            }

            // Runtime permissions exist only from API 23, so older devices go straight to saving.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!com.nabinbhandari.android.permissions.Permissions.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String[] permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

                    com.nabinbhandari.android.permissions.Permissions.Options options = new com.nabinbhandari.android.permissions.Permissions.Options();
                    // The settings-dialog message fills the storage permission name into the
                    // permission_content format string.
                    String message = String.format(context.getResources().getString(R.string.permission_content), context.getResources().getString(R.string.permission_external_stroage));
                    options.setRationaleDialogTitle(context.getResources().getString(R.string.permission_title));
                    options.setSettingsDialogTitle(context.getResources().getString(R.string.settings_title));
                    options.setSettingsDialogMessage(message);
                    com.nabinbhandari.android.permissions.Permissions.check(context, permissions, null, options, new PermissionResultHandler(this));

                    return;
                }
            }

            // Passing this listener lets the task reach the viewer through owner.owner for its
            // context.
            SaveImageTask task = new SaveImageTask(DownloadClickListener.this, item);
            task.execute();
        }
    }
}
