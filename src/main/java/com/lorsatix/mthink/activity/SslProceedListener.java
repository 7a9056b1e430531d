/*
 * Handles the dialog button that lets a webview page load continue after an SSL error, by telling
 * the error handler to proceed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener implements DialogInterface.OnClickListener {
        final SslErrorHandler handler;
        final TTTalkWebview.UrlSchemeWebViewClient callback;

        SslProceedListener(TTTalkWebview.UrlSchemeWebViewClient callback, SslErrorHandler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            handler.proceed();
        }
    }
