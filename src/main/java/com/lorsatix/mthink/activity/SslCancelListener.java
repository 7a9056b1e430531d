/*
 * Handles the cancel button of a dialog shown for an SSL error in the dashboard web view.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {
    final SslErrorHandler sslHandler;
    final DashBoardFragment.DashBoardWebViewClient owner;

    SslCancelListener(DashBoardFragment.DashBoardWebViewClient o, SslErrorHandler handler) {
        this.owner = o;
        this.sslHandler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Cancelling the handler stops the load that hit the certificate error. The dialog is not
        // dismissed here.
        sslHandler.cancel();
    }
}
