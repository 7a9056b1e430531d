/*
 * Handles the confirm dialog for saving a notice attachment. On the positive button it first makes
 * sure write access to external storage is granted on API 23 and later, asking for it with
 * localized rationale and settings texts when missing. Once access is granted, it queues a
 * download unless one is already running for that item.
 */
package com.lorsatix.mthink.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.nabinbhandari.android.permissions.Permissions;

class NoticeSaveDialogListener implements MessageDialog.MessageDialogListener {

    final NoticeFileClickListener owner;
    final TTTalkContent.NoticeDetail.Attachment item;

    NoticeSaveDialogListener(NoticeFileClickListener that, TTTalkContent.NoticeDetail.Attachment detail) {
        owner = that;
        item = detail;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            if (Build.VERSION.SDK_INT >= 23) {
                // When permission is missing, the request is handed to NoticeSavePermissionHandler
                // and the method returns before dismiss, so the dialog stays open.
                if (!Permissions.isGranted(owner.owner.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

                    Permissions.Options options = new Permissions.Options();
                    String template = owner.owner.getResources().getString(R.string.permission_content);
                    // The permission_content template gets the storage permission label inserted
                    // through String.format to build the settings message.
                    String content = String.format(template, owner.owner.getResources().getString(R.string.permission_external_stroage));
                    options.setRationaleDialogTitle(owner.owner.getResources().getString(R.string.permission_title));
                    options.setSettingsDialogTitle(owner.owner.getResources().getString(R.string.settings_title));
                    options.setSettingsDialogMessage(content);

                    Permissions.check(owner.owner.activity, PERMISSIONS, null, options, new NoticeSavePermissionHandler(this));
                    return;
                }
            }

            try {
                // The isDownloading check keeps a repeated confirm from queueing the same
                // attachment twice.
                if (owner.owner.fileDownloader.isDownloading(item) == false) {
                    owner.owner.fileDownloader.enqueueDownload(item);
                }
            } catch (Exception e) {
                AppLog.warn("NoticeDetailFragment", "onDialogClick - Exception=" + e.getMessage(), e);
            }
        }
        // Reached for every button except the positive one on the permission path.
        dialog.dismiss();
    }
}
