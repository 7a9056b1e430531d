/*
 * Receives the two strings entered in the channel login dialog, replaces that dialog with a
 * loading dialog, and sends a channel subscribe request with the session id and those strings. The
 * presenter holds the loading dialog and the running task, and its channelListener receives the
 * result.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.ChannelLoginDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;

class GroupDialogCallback implements ChannelLoginDialog.ChannelLoginListener {
    final ToolbarClickListener owner;
    final String sessionId;


    GroupDialogCallback(ToolbarClickListener toolbarClickListener, String sessionId) {
        this.owner = toolbarClickListener;
        this.sessionId = sessionId;
    }


    @Override
    public void onLogin(DialogInterface paramDialogInterface, String paramString1, String paramString2) {
        // The login dialog is closed here; the loading dialog takes its place.
        paramDialogInterface.dismiss();
        this.owner.presenter.loadingDialog = LoadingDialog.show(this.owner.presenter.activity);
        // ClearOnDismissListener2 is given this callback, so it can reach the presenter through
        // owner.
        this.owner.presenter.loadingDialog.setOnDismissListener(new ClearOnDismissListener2(this));
        this.owner.presenter.loadingDialog.show();

        // The returned task is kept on the presenter alongside the loading dialog.
        this.owner.presenter.httpTask = ServerApi.requestChannelSubscribeWithUser(this.owner.presenter.activity, 0, this.sessionId, paramString1, paramString2, this.owner.presenter.channelListener);
    }
}
