/*
 * Prepares a WebView. The constructor stores the activity, views and client, creates the
 * DownloadStartListener, then calls configure, which fetches DownloadManager and applies window,
 * thread and WebView settings and the clients. ChromeClient turns page requests for camera or
 * microphone, JavaScript alerts and confirms, and location prompts into non-cancelable
 * MessageDialogs, and mirrors load progress on the activity and the ProgressBar. guessFileName
 * builds download names. downloadManager and downloads are shared with DownloadStartListener. The
 * context must be an Activity, since it is cast to one.
 */
package com.lorsatix.mthink.ui.view.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewConfigurator {
    private final String tag = "WebViewSetting";
    private WebView webView;
    private WebViewClient webViewClient;
    private ProgressBar progressBar;
    /**
     * Also read by DownloadStartListener and the dialog listeners' owners for showing dialogs and
     * finding the download directory.
     */
    Context context;
    /**
     * Set in configure, so it exists before DownloadStartListener enqueues anything.
     */
    public DownloadManager downloadManager = null;
    /**
     * Created by DownloadStartListener on the first download; null before that.
     */
    public ArrayList<DownloadRecord> downloads = null;
    DownloadListener downloadListener;

    public WebViewConfigurator(Activity activity, WebView webView, WebViewClient webViewClient, ProgressBar progress) {
        // Built before configure runs, because configure registers it on the WebView.
        this.downloadListener = new DownloadStartListener(this);
        this.webView = webView;
        this.webViewClient = webViewClient;
        this.progressBar = progress;
        this.context = activity;
        this.configure();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void configure() {
        final int currentapiVersion = Build.VERSION.SDK_INT;
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The window flag is added on API levels above 10, and the thread policy is set on levels
        // above 9.
        if (currentapiVersion > 10) {
            ((Activity) this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        if (currentapiVersion > 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
        // With a null client, the WebView's current client is left in place.
        if (this.webViewClient != null) {
            this.webView.setWebViewClient(this.webViewClient);
        }
        WebChromeClient webViewChromeClient = new ChromeClient();
        this.webView.setWebChromeClient(webViewChromeClient);
        this.webView.getSettings().setSaveFormData(false);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAppCacheEnabled(false);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Applied only above API 21, so from API 22 onwards.
        if (Build.VERSION.SDK_INT > 21)
            this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        this.webView.setVerticalScrollBarEnabled(true);
        this.webView.setScrollbarFadingEnabled(false);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setDownloadListener(this.downloadListener);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public class ChromeClient extends WebChromeClient {

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            super.onPermissionRequestCanceled(request);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onPermissionRequest(PermissionRequest request) {
            // Audio capture maps to RECORD_AUDIO and video capture to CAMERA; other resource types
            // are dropped and so never granted.
            String[] resources = request.getResources();
            ArrayList<String> permissionList = new ArrayList<>();
            ArrayList<String> resourcesList = new ArrayList<>();
            for (int i = 0; i < resources.length; i++) {
                if (resources[i].equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    permissionList.add(Manifest.permission.RECORD_AUDIO);
                } else if (resources[i].equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
            }
            // Only resources whose app permission is already granted survive. Example: a page asks
            // for audio and video and only CAMERA is granted, so resourcesList holds just video
            // capture and the dialog offers that.
            for (int i = 0; i < permissionList.size(); i++) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(WebViewConfigurator.this.context, permissionList.get(i))
                        == PackageManager.PERMISSION_GRANTED) {
                    if (permissionList.get(i).equals(Manifest.permission.RECORD_AUDIO)) {
                        resourcesList.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
                    } else if (permissionList.get(i).equals(Manifest.permission.CAMERA)) {
                        resourcesList.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
                    }
                }
            }

            // A request with nothing grantable, including one for other resource types only, is
            // denied at once without a dialog.
            if (resourcesList.isEmpty()) {
                request.deny();
            } else {
                // The user is asked with the page's origin, as for the location.
                final Dialog dialog = MessageDialog.show(WebViewConfigurator.this.context, 4278190335L,
                        WebViewConfigurator.this.context.getString(R.string.webview_alter_media_message, request.getOrigin()),
                        new MediaPromptListener(request, resourcesList.toArray(new String[resourcesList.size()])));
                // Not cancelable, so the back key cannot close it without an answer.
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // When a bar is given, the activity's window progress gets newProgress times 100,
            // turning 0-100 into 0-10000.
            if (progressBar != null) {
                ((Activity) context).setProgress(newProgress * 100);
                // The bar hides when the value equals its max; any other value is shown and the
                // bar is made visible again.
                if (newProgress == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String msg, JsResult result) {
            // Returning true tells WebView that the app shows the dialog itself; JsAlertListener
            // receives the result to answer.
            final Dialog dialog = MessageDialog.show(WebViewConfigurator.this.context, 0xFF000000L, msg, new JsAlertListener(this, result));
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String msg, JsResult jsResult) {
            final Dialog dialog = MessageDialog.show(WebViewConfigurator.this.context, 4278190335L, msg, new JsConfirmListener(this, jsResult));
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String s, final GeolocationPermissions.Callback callback) {
            // s is the requesting origin, which the listener hands back to the callback.
            final Dialog dialog = MessageDialog.show(WebViewConfigurator.this.context, 4278190335L, R.string.webview_alter_geo_message, new GeolocationPromptListener(this, callback, s));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * The name comes from the Content-Disposition filename, else from the URL path, else
     * "downloadfile"; the extension then comes from the name or from mimeType. The result is never
     * null, since both parts always end up set.
     */
    public static final String guessFileName(final String url, final String contentDisposition, final String mimeType) {
        String extension = null;
        String fileName;
        if (contentDisposition != null) {
            fileName = parseContentDispositionFileName(contentDisposition);
            if (fileName != null) {
                // Keeps only the text after the last character 47. When that character is absent,
                // nameStart is 0 and the name stays whole.
                final int nameStart = fileName.lastIndexOf(47) + 1;
                if (nameStart > 0) {
                    fileName = fileName.substring(nameStart);
                }
            }
        } else {
            fileName = null;
        }
        if (fileName == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                // Text from the first character 63 on is cut off, unless that character is at the
                // very start.
                final int queryIndex = decodedUrl.indexOf(63);
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                // A path ending in "/" yields no name, as does a URL with no character 47.
                if (!decodedUrl.endsWith("/")) {
                    final int nameStart = decodedUrl.lastIndexOf(47) + 1;
                    if (nameStart > 0) {
                        fileName = decodedUrl.substring(nameStart);
                    }
                }
            }
        }
        if (fileName == null) {
            fileName = "downloadfile";
        }
        // The last character 46 splits the base name and the extension for the checks below.
        final int index = fileName.lastIndexOf(46);
        if (index < 0) {
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = "." + extension;
                }
            }
            // Fallback when MimeTypeMap knows no extension or mimeType is null: text/html gives
            // .html, other text types give .txt, and everything else gives .bin.
            if (extension == null) {
                if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("text/")) {
                    if (mimeType.equalsIgnoreCase("text/html")) {
                        extension = ".html";
                    } else {
                        extension = ".txt";
                    }
                } else {
                    extension = ".bin";
                }
            }
        } else {
            if (!TextUtils.isEmpty(mimeType)) {
                final int lastDot = fileName.lastIndexOf(46);
                final String typeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(lastDot + 1));
                // The name's own extension is replaced only when MimeTypeMap maps it to a type
                // other than mimeType, or to none, and mimeType itself has a known extension.
                if (typeFromExtension == null || !typeFromExtension.equalsIgnoreCase(mimeType)) {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    if (extension != null) {
                        extension = "." + extension;
                    }
                }
            }
            if (extension == null) {
                // Otherwise the old extension is kept, starting with its separator character.
                extension = fileName.substring(index);
            }
            fileName = fileName.substring(0, index);
        }

        return fileName + extension;
    }

    /**
     * A non-static inner class, so it is created on a WebViewConfigurator instance;
     * DownloadStartListener stores each enqueued id here with state 0.
     */
    public class DownloadRecord {

        public long downloadId = -1;
        public int state = -1;

        DownloadRecord(final long downloadId, final int state) {
            this.downloadId = downloadId;
            this.state = state;
        }
    }

    /**
     * Returns the second group of the pattern below, or null when it does not match. Example:
     * 'attachment; filename="a.pdf"' gives a.pdf, because the optional quote is captured in group
     * 1 and must recur through \1 before the end.
     */
    static String parseContentDispositionFileName(final String contentDisposition) {
        try {
            final Matcher matcher = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (matcher.find())
                return matcher.group(2);

        } catch (final IllegalStateException ex) {
            return null;
        }
        return null;
    }

    private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", 2);

}
