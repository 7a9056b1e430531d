/*
 * Answers a web page's permission request from a message dialog: the positive button grants the
 * stored resources, any other button denies, and the dialog is dismissed either way.
 */
package com.lorsatix.mthink.ui.view.webview;

import android.content.DialogInterface;
import android.webkit.PermissionRequest;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class MediaPromptListener implements MessageDialog.MessageDialogListener {

    final PermissionRequest request;
    final String[] resources;
    MediaPromptListener(PermissionRequest request, String[] resources) {
        this.request = request;
        this.resources = resources;
    }

    @Override
    public void onButtonClick(final DialogInterface dialogInterface, final int n) {
        // -1 is DialogInterface.BUTTON_POSITIVE.
        if (n == -1) {
            this.request.grant(this.resources);
        } else {
            this.request.deny();
        }
        dialogInterface.dismiss();
    }
}
