package com.lorsatix.mthink.activity;

import android.webkit.WebView;

class HighlightRunnable implements Runnable {
    final FeedDetailFragment owner;
    final WebView webView;
    
    HighlightRunnable(FeedDetailFragment fragment, WebView view) {
        owner = fragment;
        webView = view;
    }

    @Override
    public void run() {
        // 특정 단어 하일라이트.
        // escape the keyword so it stays inside the JavaScript string literal
        String keyword = String.valueOf(owner.searchKeyword)
                .replace("\\", "\\\\").replace("'", "\\'");
        // A null searchKeyword arrives as the text "null" through String.valueOf; the loaded page
        // must define highlight() for this to act.
        String loadUrl = "javascript:highlight('" + keyword + "')";
        webView.loadUrl(loadUrl);
    }
}
