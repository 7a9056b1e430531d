/*
 * Click listener that calls finish on the TTTalkWebview it holds, whatever view was clicked.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class FinishOnClickListener2 implements View.OnClickListener {
    final TTTalkWebview webview;

    FinishOnClickListener2(TTTalkWebview webview) {
        this.webview = webview;
    }

    @Override
    public void onClick(View v) {
        this.webview.finish();
    }
}
