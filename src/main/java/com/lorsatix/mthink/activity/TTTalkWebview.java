/*
 * Shows one web page inside the app. The two static start methods put the title, the address and,
 * optionally, an SSO id into the intent, and onCreate reads them back to fill the title bar and to
 * choose between a plain load and a form POST. The client handed to the configurator keeps http
 * and https pages in the web view and sends other schemes to other apps. Back walks the page
 * history first, and the web view is destroyed when the screen goes away.
 */
package com.lorsatix.mthink.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.view.CustomSwipeRefreshLayout;
import com.lorsatix.mthink.ui.view.webview.WebViewConfigurator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's web view screen: a title bar with a close button over a web page that can be pulled
 * to reload. It is started with a page address, or with an SSO id that is posted to the page.
 */
public class TTTalkWebview extends TTTalkActivity {

    static final String TAG = "TTTalkWebview";

    /**
     * Intent extra keys written by the start methods and read in onCreate; a missing extra reads
     * back as null.
     */
    static final String EXTRA_TITLE = "webview_title";
    static final String EXTRA_URL = "webview_url";
    static final String EXTRA_SSO_ID = "webview_sso_id";

    WebView webView = null;
    CustomSwipeRefreshLayout refreshLayout = null;
    private ProgressBar loadingBar = null;
    private WebViewConfigurator webViewHelper = null;

    public static void startWithUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, TTTalkWebview.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Same as startWithUrl plus the SSO id, which makes onCreate POST to url instead of loading
     * it.
     */
    public static void startWithSsoId(Context context, String title, String url, String ssoId) {
        Intent intent = new Intent(context, TTTalkWebview.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SSO_ID, ssoId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String url = intent.getStringExtra(EXTRA_URL);
        String ssoId = intent.getStringExtra(EXTRA_SSO_ID);

        TextView titleText = (TextView) ViewUtils.findView(this, R.id.title_title_text);
        titleText.setText(title);
        Button closeButton = (Button) ViewUtils.findView(this, R.id.title_left_button);
        closeButton.setOnClickListener(new FinishOnClickListener2(this));

        webView = (WebView) ViewUtils.findView(this, R.id.webview);
        loadingBar = (ProgressBar) ViewUtils.findView(this, R.id.webview_loading_bar);
        refreshLayout = (CustomSwipeRefreshLayout) ViewUtils.findView(this, R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new WebviewRefreshListener(this));

        // The helper is set up before the address check, so the client and loading bar are in
        // place even on the empty screen.
        webViewHelper = new WebViewConfigurator(this, webView, new UrlSchemeWebViewClient(), loadingBar);

        if (TextUtils.isEmpty(url)) {
            // Nothing to show: the screen tells so and stays empty.
            webView.post(new EmptyContentToastRunnable(this));
            return;
        }

        // An empty or missing SSO id falls back to a plain load.
        if (!TextUtils.isEmpty(ssoId)) {
            try {
                // The id is URL-encoded into the form body that postUrl sends. For example, "a
                // b&c" becomes "ssoId=a+b%26c", so a space or an ampersand in the id cannot break
                // the body into extra fields.
                byte[] body = ("ssoId=" + URLEncoder.encode(ssoId, "UTF-8")).getBytes("UTF-8");
                webView.postUrl(url, body);
            } catch (UnsupportedEncodingException e) {
                // On this failure nothing is loaded and the page stays blank.
                AppLog.warn(TAG, "onCreate - Exception=" + e.getMessage(), e);
            }
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before the screen closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is released here because the activity that owns it is going away.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Opens links of other schemes (tel, mailto, market and the like) in the apps that handle
     * them, and asks before going on past a certificate error.
     */
    public class UrlSchemeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view load http and https pages itself.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Any failure, such as no app for the scheme, is only logged. True is returned
                // either way, so the web view never tries to load that address itself.
                startActivity(intent);
            } catch (Exception e) {
                AppLog.warn(TAG, "shouldOverrideUrlLoading - Exception=" + e.getMessage(), e);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The dialog cannot be dismissed without pressing a button, so the load waits on the
            // user's choice. Each button listener is given the handler that settles the paused
            // load.
            AlertDialog.Builder builder = new AlertDialog.Builder(TTTalkWebview.this);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton(R.string.action_ok, new SslProceedListener(this, handler));
            builder.setNegativeButton(R.string.action_cancel, new SslErrorDialogClickListener(this, handler));
            builder.setCancelable(false);
            builder.create().show();
        }
    }
}
