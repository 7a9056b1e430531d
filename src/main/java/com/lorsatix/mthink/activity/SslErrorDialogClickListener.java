/*
 * Dialog click listener for an SSL error in the web view; a click cancels the handler, so the page
 * load does not continue.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslErrorDialogClickListener implements DialogInterface.OnClickListener {
	
	final TTTalkWebview.UrlSchemeWebViewClient webviewListener;
	
	final SslErrorHandler handler;
	
	SslErrorDialogClickListener(TTTalkWebview.UrlSchemeWebViewClient webviewListener, SslErrorHandler handler) {
		this.webviewListener = webviewListener;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling ends the load on that SSL error; nothing here calls proceed.
		handler.cancel();
	}
}
