package com.lorsatix.mthink.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.view.CustomSwipeRefreshLayout;
import com.lorsatix.mthink.ui.view.webview.WebViewConfigurator;

import java.util.HashMap;
import java.util.Map;

public class DashBoardFragment extends PhotoPickerFragment implements CustomSwipeRefreshLayout.CanChildScrollUpCallback {

  CustomSwipeRefreshLayout refreshLayout = null;
  WebView webView = null;
  private ProgressBar loadingBar;
  private Context context;

  /**
   * A new configurator replaces this one on every loadPage call.
   */
  WebViewConfigurator webViewHelper = null;

  private SwipeRefreshLayout.OnRefreshListener refreshListener = new DashBoardRefreshListener(this);
  /**
   * onResume registers it with a filter for DownloadManager's download-complete action only.
   */
  private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

    public static DashBoardFragment newInstance() {
      return new DashBoardFragment();
    }

    /**
     * The swipe layout may start a refresh only when the page is at its very top; any positive
     * scrollY means the WebView can still scroll up.
     */
    @Override
    public boolean canChildScrollUp() {
      return webView.getScrollY() > 0;
    }

    @Override
    public int getScreenId() {
        return 31;
    }

  /**
   * Back first steps through the WebView's history and keeps the screen open. Only when there is
   * no earlier page does it clear the cache and return true, so the screen can close.
   */
  @Override
  public boolean canLeaveOnBack() {
      if (webView.canGoBack()) {
          webView.goBack();
          return false;
      } else {
          if (webView != null) {
              webView.clearCache(true);
          }
          return true;
      }
  }

    /**
     * Does nothing until onCreateView has set webView.
     */
    public void loadPage() {
        if (webView != null) {

            Map<String, String> mHeaderMap = new HashMap<>();
            String mUserId = UserSettings.getInstance(getActivity()).getLoginId();
            // The token is the Base64 form of the user number, a space and the login id. NO_WRAP
            // keeps a newline out of the header value. For example, user number 42 and login id
            // abc encode the text "42 abc".
            String _auth = Base64.encodeToString(((AppConfig.DeviceInfo.getUserNo() + " " +
                    mUserId).getBytes()), Base64.NO_WRAP);

            mHeaderMap.put("auth_token", _auth);
            // Each call builds a fresh configurator around the same WebView and loading bar.
            webViewHelper = new WebViewConfigurator(getActivity(), webView, new DashBoardWebViewClient(), loadingBar);

            // The page address comes from getDashboardUrl(); if it is null or empty, a toast is shown
            // and nothing loads.
            if (!TextUtils.isEmpty(AppConfig.DeviceInfo.getDashboardUrl())) {
                webView.loadUrl(AppConfig.DeviceInfo.getDashboardUrl(), mHeaderMap);
            } else {
                Toast.makeText(getActivity(), "Invalid Url", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
      super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Kept so onStop and onDestroy can unregister through it, while onResume registers through
      // getActivity().
      context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
      View view = inflater.inflate(R.layout.dash_board_fragment, container, false);
      webView = (WebView) ViewUtils.findView(view, R.id.webview);
      loadingBar = (ProgressBar) ViewUtils.findView(view, R.id.webview_loading_bar);

      refreshLayout = (CustomSwipeRefreshLayout) ViewUtils.findView(view, R.id.refresh_layout);

        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setCanChildScrollUpCallback(this);

        // The spinner travels from one title-bar height above the top to one below it; for a 48 px
        // title bar, that is from -48 to 48.
        final int offset = (int) getResources().getDimension(R.dimen.title_bar_height);
        refreshLayout.setProgressViewOffset(false, -offset, offset);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.title_bar_background_color));
        // SRC_IN tints the loading bar's progress layer with the title bar color and keeps the
        // drawable's shape.
        loadingBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.title_bar_background_color), android.graphics.PorterDuff.Mode.SRC_IN);

        loadPage();

      return view;
    }

    @Override
    public void onDestroy() {

      if (webView != null) {
        webView.clearCache(true);
        // The WebView is detached from its parent before destroy, so it is out of the view tree
        // when it is torn down.
        if (webView.getParent() instanceof ViewGroup) {
          ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
      }


      // onStop has normally unregistered the receiver already, so this second call can throw
      // IllegalArgumentException, which is caught and logged.
      if (networkReceiver != null) {
        try {
          context.unregisterReceiver(networkReceiver);
        }
        catch (IllegalArgumentException exception) {
          AppLog.error("DashBoardFragment", "unregisterReceiver error", exception);
        }
      }

      super.onDestroy();
    }

    @Override
    public void onResume() {
      super.onResume();
        // Resize mode lets the layout shrink above the soft keyboard while this screen is showing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      final IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
      // Registration happens on every resume; the unregister in onStop keeps registrations from
      // piling up.
      getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void onStop() {
      super.onStop();

      if (networkReceiver != null) {
        try {
          context.unregisterReceiver(networkReceiver);
        }
        catch (IllegalArgumentException exception) {
          AppLog.error("DashBoardFragment", "unregisterReceiver error", exception);
        }
      }
    }


  public class DashBoardWebViewClient extends WebViewClient {

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Every certificate error cancels the load and then shows an error dialog with only an OK
     * button; no path lets the page proceed.
     */
    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
      AlertDialog.Builder builder;
      builder = new AlertDialog.Builder(getActivity());
      builder.setMessage(R.string.notification_error_ssl_cert_invalid);
      builder.setPositiveButton(R.string.action_ok, null);
      handler.cancel();
      builder.create().show();
    }

    /**
     * Returns true for the schemes handed to another app through an intent, so the WebView does
     * not try to load them; all other URLs go to the default handling.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
      if (url.startsWith("tel:")) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        return true;
      } else if (url.startsWith("mailto:")) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[] { url.replace("mailto:", "") });
        // message/rfc822 limits the chooser to apps that handle email.
        email.setType("message/rfc822");
        startActivity(Intent.createChooser(email, "Choose Email Client"));
        return true;
      } else if (url.startsWith("market://")) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        return true;
      } else if (url.startsWith("rtsp://")) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        return true;
      } else {
        return super.shouldOverrideUrlLoading(view, url);
      }
    }
  }
}
