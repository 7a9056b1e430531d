package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedListener2 implements DialogInterface.OnClickListener {
    final SslErrorHandler handler;
    final DashBoardFragment.DashBoardWebViewClient owner;

    SslProceedListener2(DashBoardFragment.DashBoardWebViewClient dashBoardWebViewClient, SslErrorHandler sslErrorHandler) {
        owner = dashBoardWebViewClient;
        handler = sslErrorHandler;
    }

    // Continues loading past the SSL error once the user has confirmed in the dialog
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        handler.proceed();
    }
}
