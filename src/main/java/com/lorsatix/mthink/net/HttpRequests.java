/*
 * Sends HTTP requests from background tasks to the app's web server and turns each reply into a
 * ResponseBase that is delivered on the UI thread. Static factories build a fresh HttpRequests,
 * attach a callback and start an AsyncTask. That task's worker sets up a new HttpClient with
 * 30-second timeouts, adds device and account headers, executes the request and reads the body.
 * HttpTask wraps HttpWorker for GET, POST, PUT and DELETE with form or string bodies. SimpleTask
 * and CallbackTask wrap DataSyncWorker, which sends a gzip-capable GET, spools the body to a temp
 * file and streams the JSON to a ResponseParser. Failures map to status 1001, 1002 or 1003, and
 * the result callbacks branch on the error code, starting an activity from makeOptionIntent for
 * some codes.
 */
package com.lorsatix.mthink.net;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.JsonReader;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.settings.DefaultSettings;
import com.lorsatix.mthink.ui.dialog.DialogLogger;
import com.lorsatix.mthink.ui.dialog.DialogManager;
import com.lorsatix.mthink.util.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Each factory call creates its own instance, so the header list, callback and context belong to
 * that one request's task; the inner workers and tasks read these outer fields directly.
 */
public class HttpRequests extends TaskUtils {
    /**
     * Extra headers applied after the defaults; because setHeader replaces any header with the
     * same name, an entry here overrides a default such as Content-Type. Only
     * deleteRequestWithHeaders fills it, and HttpWorker empties it when its request ends.
     */
    private ArrayList<BasicHeader> headers = new ArrayList<BasicHeader>();
    /**
     * Receives onStart, parseResponse, onSuccess and onError from HttpTask; when it is null the
     * body is still read, but nothing is parsed or delivered.
     */
    private UploadCallback callback = null;
    /**
     * Used for the App-Hash and User-Language header values, for placing the temp file and for
     * starting activities from the result callbacks.
     */
    private Context context = null;

    /**
     * Falls back to the application-wide context; executeSimple and executeCallback use this form
     * because they take no context.
     */
    public HttpRequests() {
        this.context = TTTalkApplication.appContext;
    }

    public HttpRequests(Context context) {
        this.context = context;
    }

    /**
     * Starts a GET (method 0) at once; convertParamsToUrl appends urlBuilder to the URL. The
     * returned task can be cancelled by the caller.
     */
    public static HttpTask getRequest(Context context, int requestCode, String url, RequestParams urlBuilder, UploadCallback callback) {
        HttpRequests task = new HttpRequests(context);
        task.callback = callback;
        return task.startTask(0, requestCode, url, urlBuilder);
    }

    /**
     * Starts a PUT (method 2); a non-empty urlBuilder is sent as a UTF-8 form body, and an empty
     * one sends no body.
     */
    public static HttpTask putRequest(Context context, int requestCode, String url, RequestParams urlBuilder, UploadCallback callback) {
        HttpRequests task = new HttpRequests(context);
        task.callback = callback;
        return task.startTask(2, requestCode, url, urlBuilder);
    }

    /**
     * Starts a POST (method 1) with the same form-body rule as putRequest.
     */
    public static HttpTask postRequest(Context context, int requestCode, String url, RequestParams urlBuilder, UploadCallback callback) {
        HttpRequests task = new HttpRequests(context);
        task.callback = callback;
        return task.startTask(1, requestCode, url, urlBuilder);
    }

    /**
     * Starts a DELETE (method 3); like GET, its params go into the URL and no body is sent.
     */
    public static HttpTask deleteRequest(Context context, int requestCode, String url, RequestParams urlBuilder, UploadCallback callback) {
        HttpRequests task = new HttpRequests(context);
        task.callback = callback;
        return task.startTask(3, requestCode, url, urlBuilder);
    }

    /**
     * Copies the given headers into this task's list before starting, so they are applied after
     * the defaults and override them; a null list adds nothing.
     */
    public static HttpTask deleteRequestWithHeaders(Context context, int requestCode, String url, RequestParams urlBuilder, ArrayList<BasicHeader> headers, UploadCallback callback) {
        HttpRequests task = new HttpRequests(context);
        task.callback = callback;
        if(headers != null)
            task.headers.addAll(headers);
        return task.startTask(3, requestCode, url, urlBuilder);
    }

    /**
     * Sends body as a UTF-8 JSON entity with PUT; params stay null, and that is what steers
     * HttpWorker into its body branch.
     */
    public static HttpTask putBody(Context context, int requestCode, String url, String body, UploadCallback callback) {
        HttpRequests task = new HttpRequests(context);
        task.callback = callback;
        return task.putWithBody(requestCode, url, body);
    }

    /**
     * POST counterpart of putBody, with the same null-params rule.
     */
    public static HttpTask postBody(Context context, int requestCode, String url, String body, UploadCallback callback) {
        HttpRequests task = new HttpRequests(context);
        task.callback = callback;
        return task.postWithBody(requestCode, url, body);
    }

    /**
     * Builds a DataSync GET task bound to registry but does not run it; the caller must start the
     * returned CallbackTask.
     */
    public static CallbackTask executeCallback(AsyncTaskWrapper.TaskRegistry registry, String url, RequestParams urlBuilder, ResponseParser callback) {
        HttpRequests task = new HttpRequests();
        return task.createCallbackTask(registry, url, urlBuilder, callback);
    }
    /**
     * Starts a DataSync GET at once; type is handed back to the parser's parseJson, onSuccess and
     * onError so that requests can be told apart.
     */
    public static SimpleTask executeSimple(int type, String url, RequestParams urlBuilder, ResponseParser callback) {
        HttpRequests task = new HttpRequests();
        return task.runSimple(type, url, urlBuilder, callback);
    }

    /**
     * Uses the (method, requestCode, ...) constructor and hands the task to
     * TaskExecutor.executeTask with an empty argument array.
     */
    private HttpTask startTask(int method, int requestCode, String url, RequestParams urlBuilder) {
        HttpTask task = new HttpTask(method, requestCode, url, urlBuilder);
        TaskExecutor.executeTask(task, new Void[0]);
        return task;
    }

    /**
     * The argument order here is (requestCode, method), which matches the String-body constructor.
     * The two overloads differ only in their last parameter type, so swapping the ints would still
     * compile and send the wrong method.
     */
    private HttpTask postWithBody(int requestCode, String url, String body) {
        // method 1 = POST
        HttpTask task = new HttpTask(requestCode, 1, url, body);
        TaskExecutor.executeTask(task, new Void[0]);
        return task;
    }

    /**
     * Same as postWithBody, but with method 2.
     */
    private HttpTask putWithBody(int requestCode, String url, String body) {
        // method 2 = PUT
        HttpTask task = new HttpTask(requestCode, 2, url, body);
        TaskExecutor.executeTask(task, new Void[0]);
        return task;
    }

    private SimpleTask runSimple(int type, String url, RequestParams urlBuilder, ResponseParser callback) {
        SimpleTask task = new SimpleTask(type, url, urlBuilder, callback);
        TaskExecutor.executeTask(task, new Void[0]);
        return task;
    }

    private CallbackTask createCallbackTask(AsyncTaskWrapper.TaskRegistry registry, String url, RequestParams urlBuilder, ResponseParser callback) {
        CallbackTask task = new CallbackTask(registry, url, urlBuilder, callback);
        return task;
    }

    /**
     * Request worker; method: 0 = GET, 1 = POST, 2 = PUT, 3 = DELETE.
     */
    private class HttpWorker {
        /**
         * 0 is GET, 1 POST, 2 PUT and 3 DELETE; any other value throws ClientProtocolException
         * inside execute and ends with status 1003.
         */
        private int method;
        private int requestCode;
        private String url;
        private RequestParams params;
        /**
         * Used only by POST and PUT, and only when params is null; GET and DELETE ignore it.
         */
        private String body;
        /**
         * Set through HttpTask.onCancelled and checked between the lines of the response body, so
         * a cancel only takes effect once reading has begun.
         */
        private boolean cancelled = false;
        /**
         * Holds the server's status after a reply, or 1001, 1002 or 1003 after a failure; HttpTask
         * reads it in onPostExecute to choose between success and error.
         */
        private int httpCode;

        public HttpWorker(int method, int requestCode, String url, RequestParams params) {
            this.method = method;
            this.requestCode = requestCode;
            this.url = url;
            this.params = params;
            this.body = null;
        }

        /**
         * Takes requestCode before method, the reverse of the params constructor.
         */
        public HttpWorker(int requestCode, int method, String url, String body) {
            this.method = method;
            this.requestCode = requestCode;
            this.url = url;
            this.params = null;
            this.body = body;
        }

        /**
         * Only sets the flag; a connect or send that is in progress is not interrupted.
         */
        public void cancel() {
            this.cancelled = true;
        }

        /**
         * Builds a new client for each call, sends the request for method and reads the body as
         * UTF-8 text. It returns the callback's parsed result on 200, a parsed or bare
         * ErrorResponse otherwise, or null if cancelled during the read. The header list is
         * cleared and the connection manager shut down on every exit path.
         */
        public ResponseBase execute() {
            HttpResponse response;

            // Holds the JSON string entity for the body-based POST and PUT branches.
            AbstractHttpEntity insteadEntity;

            // Create parameters for request
            HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

            // Create http scheme registry
            SchemeRegistry registry = new SchemeRegistry();
            // Both the connect timeout and the read timeout are 30000 ms, that is 30 seconds; if
            // either expires, the 1002 branch below is taken.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            // The ports from AppConfig become the default ports for http and https URLs that name
            // no port.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
                AppConfig.DeviceInfo.getWebServerPort()));
            registry.register(new Scheme("https",
                SSLSocketFactory.getSocketFactory(), AppConfig.DeviceInfo.getWebServerSslPort()));

            // Prepare a request object
            ThreadSafeClientConnManager tm = new ThreadSafeClientConnManager(httpParams, registry);
            HttpClient client = new DefaultHttpClient(tm, httpParams);
            ((DefaultHttpClient) client).setRoutePlanner(new SchemePortRoutePlanner(registry));

            // Recorded only when file logging is on; the timeout branches log the time elapsed
            // since this value.
            long start_time = 0;
            if(AppLog.fileLogEnabled) {
                start_time = System.currentTimeMillis();
            }
           
            try {
                switch (method) {
                    case 0: // GET
                        // For GET the params go into the query string; a null params leaves url
                        // unchanged.
                        String requestUrl = url;
                        if(params != null)
                            requestUrl = params.convertParamsToUrl(url);
                        if(AppLog.fileLogEnabled)
                            AppLog.info("HttpRequestTask", "[GET] HttpTask request URL=" + requestUrl);
                        HttpGet getMethod = new HttpGet(requestUrl);
                        // Defaults are set first and custom headers afterwards, so a custom header
                        // with the same name wins.
                        setTextHeaders(getMethod);
                        if(!headers.isEmpty()) {
                            for(BasicHeader header : headers) {
                                getMethod.setHeader(header);
                            }
                        }
                        response = client.execute(getMethod);
                        break;
                    case 1: // POST
                        if(AppLog.fileLogEnabled)
                            AppLog.info("HttpRequestTask", "[POST] HttpTask request URL=" + url);
                        HttpPost postMethod = new HttpPost(url);
                        setJsonHeaders(postMethod);
                        if(!headers.isEmpty()) {
                            for(BasicHeader header : headers) {
                                postMethod.setHeader(header);
                            }
                        }
                        // A non-null params selects a form body even if body is also set; an empty
                        // params list sends no entity at all.
                        if(params != null) {
                            if(!params.isEmpty()) {
                                if (AppLog.fileLogEnabled) {
                                    // for debug log
                                    for(NameValuePair pair : params) {
                                        AppLog.info("HttpRequestTask", "[POST] HttpTask request - param, key=" + pair.getName() + ", value="+ pair.getValue());
                                    }
                                }
                                // Form-encoded UTF-8 entity, which matches the form Content-Type
                                // set by setJsonHeaders.
                                postMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                            }
                        }
                        else {
                            // Set after the custom headers, so it replaces both the form
                            // Content-Type from setJsonHeaders and any custom Content-Type, and
                            // the body goes out as JSON.
                            postMethod.setHeader("Content-Type", "application/json");
                            insteadEntity = new StringEntity(body, "UTF-8");
                            insteadEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
                            postMethod.setEntity(insteadEntity);
                        }
                        response = client.execute(postMethod);
                        break;
                    case 2: // PUT
                        if(AppLog.fileLogEnabled)
                            AppLog.info("HttpRequestTask", "[PUT] HttpTask request URL=" + url);
                        HttpPut putMethod = new HttpPut(url);
                        setJsonHeaders(putMethod);
                        if(!headers.isEmpty()) {
                            for(BasicHeader header : headers) {
                                putMethod.setHeader(header);
                            }
                        }
                        // Follows the same params-or-body rule as POST.
                        if(params != null) {
                            if(!params.isEmpty()) {
                                if (AppLog.fileLogEnabled) {
                                    // for debug log
                                    for(NameValuePair pair : params) {
                                        AppLog.info("HttpRequestTask", "[PUT] HttpTask request - param, key=" + pair.getName() + ", value="+ pair.getValue());
                                    }
                                }
                                putMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                            }
                        }
                        else {
                            putMethod.setHeader("Content-Type", "application/json");
                            insteadEntity = new StringEntity(body, "UTF-8");
                            insteadEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
                            putMethod.setEntity(insteadEntity);
                        }
                        response = client.execute(putMethod);
                        break;
                    case 3: // DELETE
                        // The params are appended to the URL, just as for GET.
                        String requestDelUrl = url;
                        if(params != null)
                            requestDelUrl = params.convertParamsToUrl(url);
                        if(AppLog.fileLogEnabled)
                            AppLog.info("HttpRequestTask", "[DELETE] HttpTask request URL=" + requestDelUrl);
                        HttpDelete delMethod = new HttpDelete(requestDelUrl);
                        setTextHeaders(delMethod);
                        if(!headers.isEmpty()) {
                            for(BasicHeader header : headers) {
                                delMethod.setHeader(header);
                            }
                        }
                        response = client.execute(delMethod);
                        break;
                    default:
                        // Caught below as ClientProtocolException, which gives status 1003.
                        throw new ClientProtocolException("Not support method");
                }

                // Stored before the body is read, so onPostExecute sees the real status even when
                // the body is empty.
                httpCode = response.getStatusLine().getStatusCode();
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = null;
                try {
                    HttpEntity entity = response.getEntity();
                    // Lines are decoded as UTF-8 and rejoined with \n, so CRLF endings become \n
                    // and a trailing \n is always added: a body of a\r\nb becomes a\nb\n.
                    reader = new BufferedReader(new InputStreamReader(contentOf(entity), "UTF-8"));
                    String line;

                    while(true) {
                        line = reader.readLine();

                        if(line == null)
                            break;
                        // Returning null here still runs the finally blocks, so the reader is
                        // closed, the headers are cleared and the client is shut down.
                        if(isCancelled())
                            return null;
                        builder.append(line + "\n");
                    }
                } finally {
                    if (reader != null) reader.close();
                }

                // Logs the status and full body text when stats logging is on.
                if(AppLog.statsEnabled) {
                    AppLog.debug("HttpRequestTask", "HttpTask.doInBackground - HttpCode=[" + httpCode +
                            "], Response Message=[" + builder.toString() + "]");
                }
                // With no callback nothing is parsed; control falls through to the final return,
                // which gives an ErrorResponse carrying the real status, even when that status is
                // 200.
                if(callback != null) {
                    // Only an exact 200 counts as success; 201 or 204 go down the error path.
                    if(httpCode == 200) {
                        return callback.parseResponse(requestCode, url, builder.toString());
                    }
                    String bodyData = builder.toString();
                    // When file logging is on, the raw error body is shown through DialogLogger.
                    if (AppLog.fileLogEnabled) {
                        // for debug log
                        DialogLogger.showLog(bodyData);
                    }
                    // A non-empty error body is parsed as an ErrorResponse. If the result reports
                    // isFailed, a bare ErrorResponse with the status replaces it; otherwise the
                    // parsed one is returned. An empty body gives the bare one.
                    if(bodyData.length() > 0) {
                        ResponseBase responseBase = ResponseBase.parseAs(ErrorResponse.class, bodyData);
                        if(responseBase.isFailed())
                            return new ErrorResponse(httpCode);
                        return responseBase;
                    }
                    return new ErrorResponse(httpCode);
                }
            } catch (UnsupportedEncodingException ue) {
                AppLog.warn("HttpRequestTask", "HttpTask.doInBackground - UnsupportedEncodingException=[" +
                        ue.getMessage() + "]");
                httpCode = 1001;
            } catch (ClientProtocolException ce) {
                AppLog.warn("HttpRequestTask", "HttpTask.doInBackground - ClientProtocolException=[" +
                        ce.getMessage() + "]");
                httpCode = 1003;
            } catch (ConnectTimeoutException te1) {
                AppLog.warn("HttpRequestTask", "HttpTask.doInBackground - ConnectTimeoutException=[" +
                        te1.getMessage() + "]");
                if(AppLog.fileLogEnabled) {
                   AppLog.info("HttpRequestTask", "HttpTask.doInBackground - [ConnectTimeoutException] runningTimestamp=" + (System.currentTimeMillis() - start_time));
                }
                httpCode = 1002;
            } catch (SocketTimeoutException te2) {
                AppLog.warn("HttpRequestTask", "HttpTask.doInBackground - SocketTimeoutException=[" +
                        te2.getMessage() + "]");
                if(AppLog.fileLogEnabled) {
                   AppLog.info("HttpRequestTask", "HttpTask.doInBackground - [SocketTimeoutException] runningTimestamp=" + (System.currentTimeMillis() - start_time));
                }
                httpCode = 1002;
            } catch (IOException io) {
                AppLog.warn("HttpRequestTask", "HttpTask.doInBackground - IOException=[" +
                        io.getMessage() + "]");
                httpCode = 1003;
            } catch (Exception e) {
                AppLog.warn("HttpRequestTask", "HttpTask.doInBackground - Exception=[" +
                        e.getMessage() + "]");
                httpCode = 1003;
            } finally {
                // After this clear, a second execute on the same instance would send only the
                // default headers.
                if(!headers.isEmpty())
                    headers.clear();
                client.getConnectionManager().shutdown();
            }
            // return error response
            return new ErrorResponse(httpCode);
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * Runs one HttpWorker off the UI thread and reports to the outer callback field on the UI
     * thread.
     */
    public class HttpTask extends AsyncTask<Void, Void, ResponseBase> {
        private final HttpWorker worker;

        public HttpTask(int method, int requestCode, String url, RequestParams urlBuilder) {
            this.worker = new HttpWorker(method, requestCode, url, urlBuilder);
        }

        public HttpTask(int requestCode, int method, String url, String body) {
            this.worker = new HttpWorker(requestCode, method, url, body);
        }

        /**
         * Sets the worker's flag after the task is cancelled; the worker then stops at the next
         * line of the body.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.worker.cancel();
        }

        /**
         * Runs on the UI thread before the background work, so onStart comes before every other
         * callback for this request.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(callback != null) {
                callback.onStart(this.worker.requestCode, this.worker.url);
            }
        }

        @Override
        protected ResponseBase doInBackground(Void... params) {
            return this.worker.execute();
        }

        /**
         * On 200 the parsed response goes to onSuccess. Otherwise responseBase is cast to
         * ErrorResponse and its code picks the path. For 40104 and 40108, the activity from the
         * feature config's makeOptionIntent is started, or the one from DefaultSettings when that
         * returns null, and onError is not called. For 40106, onError is called and then a dialog
         * is shown. Any other code calls onError only.
         */
        @Override
        protected void onPostExecute(ResponseBase responseBase) {
            super.onPostExecute(responseBase);
            // Delivers nothing once the task has been cancelled.
            if(isCancelled())
                return;
            if(callback != null) {
                int httpCode = this.worker.httpCode;
                int requestCode = this.worker.requestCode;
                String url = this.worker.url;
                if(AppLog.fileLogEnabled)
                    AppLog.debug("HttpRequestTask", "onSuccess - httpCode=" + httpCode);
                if(httpCode == 200)
                    callback.onSuccess(requestCode, url, responseBase);
                else {
                    if (((ErrorResponse) responseBase).code == 40104) {
                        Intent passwordIntent = TTTalkApplication.getFeatureConfig().makeOptionIntent(context, 40104);
                        if (passwordIntent != null)
                            context.startActivity(passwordIntent);
                        else {
                            DefaultSettings defaultSettings = new DefaultSettings();
                            passwordIntent = defaultSettings.makeOptionIntent(context, 40104);
                            context.startActivity(passwordIntent);
                        }
                    } else if (((ErrorResponse) responseBase).code == 40108) {
                        Intent passwordIntent = TTTalkApplication.getFeatureConfig().makeOptionIntent(context, 40108);
                        if (passwordIntent != null)
                            context.startActivity(passwordIntent);
                        else {
                            DefaultSettings defaultSettings = new DefaultSettings();
                            passwordIntent = defaultSettings.makeOptionIntent(context, 40108);
                            context.startActivity(passwordIntent);
                        }
                    } else if (((ErrorResponse) responseBase).code == 40106) {
                        callback.onError(requestCode, httpCode, (ErrorResponse) responseBase);
                        DialogManager.showOnCurrentActivity((ErrorResponse) responseBase);
                    } else
                        callback.onError(requestCode, httpCode, (ErrorResponse) responseBase);
                }
            }
        }
    }



    /**
     * Worker for GET-only sync requests. The body is gzip-decoded if so encoded into a temp file, and on 200 it
     * is streamed to the callback's parseJson through a JsonReader. It builds its headers inline,
     * like setTextHeaders plus Accept-Encoding gzip.
     */
    private class DataSyncWorker {
        /**
         * Echoed back to the parser in parseJson, onSuccess and onError; CallbackTask always uses
         * 0.
         */
        private int type;
        /**
         * Holds the server's status, or 1001, 1002 or 1003 as set by the catch blocks; the owning
         * task reads it to choose success or error.
         */
        private int httpCode;
        private String url;
        private RequestParams urlBuilder;
        private ResponseParser callback = null;
        private boolean cancelled = false;

        public DataSyncWorker(int type, String url, RequestParams urlBuilder, ResponseParser callback) {
            this.type = type;
            this.url = url;
            this.urlBuilder = urlBuilder;
            this.callback = callback;
        }

        public void cancel() {
            this.cancelled = true;
        }

        /**
         * Sends one GET, copies the body into a temp file and then parses from that file: JSON
         * through the callback on 200, error text otherwise. Failures become an ErrorResponse with
         * status 1001, 1002 or 1003, and the client is shut down on every path.
         */
        public ResponseBase execute() {
            HttpResponse response;

            // Create parameters for request
            HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

            // Create http scheme registry
            SchemeRegistry registry = new SchemeRegistry();
            // Uses the same 30-second timeouts and the same port setup as HttpWorker.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
                AppConfig.DeviceInfo.getWebServerPort()));
            registry.register(new Scheme("https",
                SSLSocketFactory.getSocketFactory(), AppConfig.DeviceInfo.getWebServerSslPort()));

            // Prepare a request object
            ThreadSafeClientConnManager tm = new ThreadSafeClientConnManager(httpParams, registry);
            HttpClient client = new DefaultHttpClient(tm, httpParams);
            ((DefaultHttpClient) client).setRoutePlanner(new SchemePortRoutePlanner(registry));

            try {
                // Query params are added to the URL, as in HttpWorker's GET.
                String requestUrl = url;
                if(urlBuilder != null)
                    requestUrl = urlBuilder.convertParamsToUrl(url);
                // result is not used
                url.contains("/rest/cache");
                if(AppLog.fileLogEnabled) {
                    AppLog.info("HttpRequestTask", "[GET] HttpDataSync request URL=" + requestUrl);
                }
                HttpGet getMethod = new HttpGet(requestUrl);
                getMethod.setHeader("Accept-Charset", "UTF-8");
                // Asks for gzip; the body is only unzipped below if the reply's Content-Encoding
                // says gzip.
                getMethod.setHeader("Accept-Encoding", "gzip");
                getMethod.setHeader("Connection", "Keep-alive");
                getMethod.setHeader("Content-Type", "text/plain");
                getMethod.setHeader("Accept", "application/json");
                getMethod.setHeader("Device-Platform", "A");
                getMethod.setHeader("Device-Id", AppConfig.DeviceInfo.getInstallationId());
                getMethod.setHeader("App-Ver", String.valueOf(AppConfig.DeviceInfo.getAppVersionCode()));
                // The user agent comes from the http.agent system property when that is set and
                // non-empty, and from a fixed fallback string otherwise.
                getMethod.setHeader("User-Agent", (System.getProperty("http.agent") != null && !TextUtils.isEmpty(System.getProperty("http.agent"))) ? System.getProperty("http.agent") : "MThink Android");
                getMethod.setHeader("Referer", AppConfig.DeviceInfo.getServerUrl() + "/web");
                // Access key
                String accessKey = AppConfig.DeviceInfo.getNetAccessKey();
                if(!TextUtils.isEmpty(accessKey)) {
                    getMethod.setHeader("Access-Key", accessKey);
                }
                // User Id
                String userName = AppConfig.DeviceInfo.getUserId();
                if(!TextUtils.isEmpty(userName)) {
                    getMethod.setHeader("User-Id", userName);
                }
                // Client Id
                String clientId = AppConfig.Credentials.getMqttClientId();
                if(!TextUtils.isEmpty(clientId)) {
                    getMethod.setHeader("Client-Id", clientId);
                }
                // Cust Id
                String custId = AppConfig.DeviceInfo.getCustomerId();
                if(!TextUtils.isEmpty(custId)) {
                    getMethod.setHeader("Cust-Id", custId);
                }
                // App Hash
                String app_hash = TaskExecutor.getAppHash(context);
                if(!TextUtils.isEmpty(app_hash)) {
                    getMethod.setHeader("App-Hash", app_hash);
                }
                // User Language
                getMethod.setHeader("User-Language", TaskExecutor.getUserLanguage(context));

                // Custom headers are still applied here, but unlike in HttpWorker they are not
                // cleared afterwards.
                if(!headers.isEmpty()) {
                    for(BasicHeader header : headers) {
                        getMethod.setHeader(header);
                    }
                }

                response = client.execute(getMethod);

                httpCode = response.getStatusLine().getStatusCode();

                HttpEntity entity = response.getEntity();

                // unzip the response body, if gzip-encoded, into a temporary file
                InputStream is = new BufferedInputStream(contentOf(entity));
                // Content-Encoding is compared without regard to case, so GZIP and gzip both
                // unzip; with no encoding header the stream is copied as it is.
                if (entity != null && entity.getContentEncoding() != null && "gzip".equalsIgnoreCase(entity.getContentEncoding().getValue()))
                    is = new GZIPInputStream(is);
                int size;
                // The body is copied in 1024-byte chunks; read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[1024];
                TempCache cache = new TempCache();
                // If createFile cannot make the file it throws IOException, which the IOException
                // catch maps to 1003.
                OutputStream fos = cache.createFile(context);
                try {
                    while (-1 != (size = is.read(buffer)))
                        fos.write(buffer, 0, size);
                    fos.flush();
                } finally {
                    // Both streams are closed before the file is reopened, so every written byte
                    // is on disk before parsing starts.
                    is.close();
                    fos.close();

                    // parsed here in finally, so a failed copy still parses what was written
                    InputStream fis = cache.openStream();

                    // Closing fis deletes the temp file through CacheInputStream, so the inner
                    // finally is what removes it.
                    try {
                        if(callback != null) {
                            // A non-200 body is read whole as text; readResponse returns null on a
                            // read error, which is why bodyData is null-checked before parsing it
                            // as an ErrorResponse.
                            if(httpCode != 200) {
                                String bodyData = readResponse(fis);
                                if (AppLog.fileLogEnabled) {
                                    // for debug log
                                    DialogLogger.showLog(bodyData);
                                }
                                if(bodyData != null && bodyData.length() > 0) {
                                    ResponseBase responseBase = ResponseBase.parseAs(ErrorResponse.class, bodyData);
                                    if(responseBase.isFailed())
                                        return new ErrorResponse(httpCode);
                                    return responseBase;
                                }
                                return new ErrorResponse(httpCode);
                            }
                            try {
                                // The JSON is streamed from the file, so the parser never has to
                                // hold the whole body as one string.
                                JsonReader reader = new JsonReader(new InputStreamReader(fis, "UTF-8"));
                                return callback.parseJson(type, reader);
                            } catch (Exception e) {
                                // On a parse failure with stats on, whatever the JsonReader has
                                // not already buffered is read from the file and logged. The
                                // exception is then rethrown to the outer catch, which gives 1003.
                                if(AppLog.statsEnabled) {
                                    String body = readResponse(fis);
                                    if (AppLog.fileLogEnabled) {
                                        // for debug log
                                        DialogLogger.showLog(body);
                                    }
                                }
                                throw e;
                            }
                        }
                    }
                    finally {
                        // Any exception from close is swallowed, so a close failure cannot replace
                        // the value being returned.
                        try { if (fis != null) fis.close(); } catch (Exception e) { }
                    }
                }
            } catch (UnsupportedEncodingException ue) {
                AppLog.warn("HttpRequestTask", "HttpDataSync.doInBackground - UnsupportedEncodingException=[" +
                        ue.getMessage() + "]");
                httpCode = 1001;
            } catch (ClientProtocolException ce) {
                AppLog.warn("HttpRequestTask", "HttpDataSync.doInBackground - ClientProtocolException=[" +
                        ce.getMessage() + "]");
                httpCode = 1003;
            } catch (ConnectTimeoutException te1) {
                AppLog.warn("HttpRequestTask", "HttpDataSync.doInBackground - ConnectTimeoutException=[" +
                        te1.getMessage() + "]");
                httpCode = 1002;
            } catch (SocketTimeoutException te2) {
                AppLog.warn("HttpRequestTask", "HttpDataSync.doInBackground - SocketTimeoutException=[" +
                        te2.getMessage() + "]");
                httpCode = 1002;
            } catch (IOException io) {
                AppLog.warn("HttpRequestTask", "HttpDataSync.doInBackground - IOException=[" +
                        io.getMessage() + "]");
                httpCode = 1003;
            } catch (Exception e) {
                // Unlike HttpWorker, the general case is logged at error level together with the
                // exception.
                AppLog.error("HttpRequestTask", "HttpDataSync.doInBackground - Exception=[" +
                        e.getMessage() + "]", e);
                httpCode = 1003;
            } finally {
                // Also runs after the returns inside the nested blocks, so the per-request client
                // is always shut down.
                client.getConnectionManager().shutdown();
            }
            // return error response
            return new ErrorResponse(httpCode);
        }
    }

    /**
     * Runs a DataSyncWorker started by executeSimple and reports to that worker's own
     * ResponseParser, not to the outer callback field.
     */
    public class SimpleTask extends AsyncTask<Void, Void, ResponseBase> {
        private final DataSyncWorker worker;

        public SimpleTask(int type, String url, RequestParams urlBuilder, ResponseParser callback) {
            this.worker = new DataSyncWorker(type, url, urlBuilder, callback);
        }

        /**
         * Marks the worker as cancelled once AsyncTask reports the cancellation with its result.
         */
        @Override
        protected void onCancelled(ResponseBase responseBase) {
            super.onCancelled(responseBase);
            this.worker.cancel();
        }

        @Override
        protected ResponseBase doInBackground(Void... params) {
            return this.worker.execute();
        }

        /**
         * Uses the same code dispatch as HttpTask, plus 40122 and 40123, which call onError and
         * show a dialog just as 40106 does. The success and error calls pass type in place of a
         * request code and URL.
         */
        @Override
        protected void onPostExecute(ResponseBase responseBase) {
            if(isCancelled())
                return;
            ResponseParser callback = this.worker.callback;
            if(callback != null) {
                int type = this.worker.type;
                int httpCode = this.worker.httpCode;
                if(AppLog.fileLogEnabled)
                    AppLog.debug("HttpRequestTask", "onSuccess - httpCode=" + httpCode);
                if(httpCode == 200)
                    callback.onSuccess(type, responseBase);
                else {
                    if (((ErrorResponse) responseBase).code == 40104) {
                        Intent passwordIntent = TTTalkApplication.getFeatureConfig().makeOptionIntent(context, 40104);
                        if (passwordIntent != null)
                            context.startActivity(passwordIntent);
                        else {
                            DefaultSettings defaultSettings = new DefaultSettings();
                            passwordIntent = defaultSettings.makeOptionIntent(context, 40104);
                            context.startActivity(passwordIntent);
                        }
                    } else if (((ErrorResponse) responseBase).code == 40108) {
                        Intent passwordIntent = TTTalkApplication.getFeatureConfig().makeOptionIntent(context, 40108);
                        if (passwordIntent != null)
                            context.startActivity(passwordIntent);
                        else {
                            DefaultSettings defaultSettings = new DefaultSettings();
                            passwordIntent = defaultSettings.makeOptionIntent(context, 40108);
                            context.startActivity(passwordIntent);
                        }
                    } else if (((ErrorResponse) responseBase).code == 40106) {
                        callback.onError(type, httpCode, (ErrorResponse) responseBase);
                        DialogManager.showOnCurrentActivity((ErrorResponse) responseBase);
                    } else if (((ErrorResponse) responseBase).code == 40122
                            || ((ErrorResponse) responseBase).code == 40123) {
                        callback.onError(type, httpCode, (ErrorResponse) responseBase);
                        DialogManager.showOnCurrentActivity((ErrorResponse) responseBase);
                    } else
                        callback.onError(type, httpCode, (ErrorResponse) responseBase);
                }
            }
        }
    }

    /**
     * Passes registry to AsyncTaskWrapper and delivers results through its onResult and
     * onCancelledResult hooks; its worker always runs with type 0.
     */
    public class CallbackTask extends AsyncTaskWrapper<Void, Void, ResponseBase> {
        private final DataSyncWorker worker;

        public CallbackTask(AsyncTaskWrapper.TaskRegistry registry, String url, RequestParams urlBuilder, ResponseParser callback) {
            super(registry);
            this.worker = new DataSyncWorker(0, url, urlBuilder, callback);
        }

        @Override
        protected void onCancelledResult(ResponseBase responseBase) {
            super.onCancelledResult(responseBase);
            this.worker.cancel();
        }

        /**
         * Same dispatch as HttpTask, with type in place of the request code; unlike SimpleTask it
         * has no 40122 or 40123 branch, so those codes only reach onError.
         */
        @Override
        protected void onResult(ResponseBase responseBase) {
            if(isCancelled())
                return;
            ResponseParser callback = this.worker.callback;
            if(callback != null) {
                int type = this.worker.type;
                int httpCode = this.worker.httpCode;
                if(AppLog.fileLogEnabled)
                    AppLog.debug("HttpRequestTask", "onSuccess - httpCode=" + httpCode);
                if(httpCode == 200)
                    callback.onSuccess(type, responseBase);
                else {
                    if (((ErrorResponse) responseBase).code == 40104) {
                        Intent passwordIntent = TTTalkApplication.getFeatureConfig().makeOptionIntent(context, 40104);
                        if (passwordIntent != null)
                            context.startActivity(passwordIntent);
                        else {
                            DefaultSettings defaultSettings = new DefaultSettings();
                            passwordIntent = defaultSettings.makeOptionIntent(context, 40104);
                            context.startActivity(passwordIntent);
                        }
                    } else if (((ErrorResponse) responseBase).code == 40108) {
                        Intent passwordIntent = TTTalkApplication.getFeatureConfig().makeOptionIntent(context, 40108);
                        if (passwordIntent != null)
                            context.startActivity(passwordIntent);
                        else {
                            DefaultSettings defaultSettings = new DefaultSettings();
                            passwordIntent = defaultSettings.makeOptionIntent(context, 40108);
                            context.startActivity(passwordIntent);
                        }
                    } else if (((ErrorResponse) responseBase).code == 40106) {
                        callback.onError(type, httpCode, (ErrorResponse) responseBase);
                        DialogManager.showOnCurrentActivity((ErrorResponse) responseBase);
                    } else
                        callback.onError(type, httpCode, (ErrorResponse) responseBase);
                }
            }
        }

        @Override
        protected ResponseBase doInBackground(Void... params) {
            return this.worker.execute();
        }
    }

    /**
     * Reads is to the end as UTF-8, adds \n after each line, logs the text at warn level and
     * returns it; any exception returns null instead. Closing the reader also closes is, and for a
     * CacheInputStream that deletes the temp file.
     */
    private String readResponse(InputStream is) {
        BufferedReader reader = null;
        try{
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer builder = new StringBuffer();
            while(true) {
                String line = reader.readLine();
                if(line != null) {
                    builder.append(line + "\n");
                } else {
                    AppLog.warn("HttpRequestTask", "HttpDataSync.doInBackground - Response Exception=" + builder.toString());
                    return builder.toString();
                }
            }
        }
        catch(Exception e )
        {
            return null ;
        }
        finally {
            try { if (reader != null) reader.close(); } catch (Exception e) { }
        }
    }

    /**
     * Default headers for GET and DELETE: a text/plain content type, JSON accepted, plus device,
     * version and account details. Access-Key, User-Id, Client-Id, Cust-Id and App-Hash are sent
     * only when non-empty.
     */
    private void setTextHeaders(HttpRequestBase method) {
        method.setHeader("Accept-Charset", "UTF-8");
        method.setHeader("Connection", "Keep-alive");
        method.setHeader("Content-Type", "text/plain");
        method.setHeader("Accept", "application/json");
        method.setHeader("Device-Platform", "A");
        method.setHeader("Device-Id", AppConfig.DeviceInfo.getInstallationId());
        method.setHeader("App-Ver", String.valueOf(AppConfig.DeviceInfo.getAppVersionCode()));
        method.setHeader("User-Agent", (System.getProperty("http.agent") != null && !TextUtils.isEmpty(System.getProperty("http.agent"))) ? System.getProperty("http.agent") : "MThink Android");
        // Referer is the configured server URL with /web appended.
        method.setHeader("Referer", AppConfig.DeviceInfo.getServerUrl() + "/web");
        // Access key
        String accessKey = AppConfig.DeviceInfo.getNetAccessKey();
        if(!TextUtils.isEmpty(accessKey)) {
            method.setHeader("Access-Key", accessKey);
        }
        // User Id
        String userName = AppConfig.DeviceInfo.getUserId();
        if(!TextUtils.isEmpty(userName)) {
            method.setHeader("User-Id", userName);
        }
        // Client Id
        String clientId = AppConfig.Credentials.getMqttClientId();
        if(!TextUtils.isEmpty(clientId)) {
            method.setHeader("Client-Id", clientId);
        }
        // Cust Id
        String custId = AppConfig.DeviceInfo.getCustomerId();
        if(!TextUtils.isEmpty(custId)) {
            method.setHeader("Cust-Id", custId);
        }
        // App Hash
        String app_hash = TaskExecutor.getAppHash(context);
        if(!TextUtils.isEmpty(app_hash)) {
            method.setHeader("App-Hash", app_hash);
        }
        // User Language
        method.setHeader("User-Language", TaskExecutor.getUserLanguage(context));
    }

    /**
     * Sets the same headers as setTextHeaders except that Content-Type is form-urlencoded; the
     * body branches of POST and PUT then replace it with application/json.
     */
    private void setJsonHeaders(HttpRequestBase method) {
        method.setHeader("Accept-Charset", "UTF-8");
        method.setHeader("Connection", "Keep-alive");
        method.setHeader("Content-Type", "application/x-www-form-urlencoded");
        method.setHeader("Accept", "application/json");
        method.setHeader("Device-Platform", "A");
        method.setHeader("Device-Id", AppConfig.DeviceInfo.getInstallationId());
        method.setHeader("App-Ver", String.valueOf(AppConfig.DeviceInfo.getAppVersionCode()));
        method.setHeader("User-Agent", (System.getProperty("http.agent") != null && !TextUtils.isEmpty(System.getProperty("http.agent"))) ? System.getProperty("http.agent") : "MThink Android");
        method.setHeader("Referer", AppConfig.DeviceInfo.getServerUrl() + "/web");
        // Access key
        String accessKey = AppConfig.DeviceInfo.getNetAccessKey();
        if(!TextUtils.isEmpty(accessKey)) {
            method.setHeader("Access-Key", accessKey);
        }
        // User Id
        String userName = AppConfig.DeviceInfo.getUserId();
        if(!TextUtils.isEmpty(userName)) {
            method.setHeader("User-Id", userName);
        }
        // Client Id
        String clientId = AppConfig.Credentials.getMqttClientId();
        if(!TextUtils.isEmpty(clientId)) {
            method.setHeader("Client-Id", clientId);
        }
        // Cust Id
        String custId = AppConfig.DeviceInfo.getCustomerId();
        if(!TextUtils.isEmpty(custId)) {
            method.setHeader("Cust-Id", custId);
        }
        // App Hash
        String app_hash = TaskExecutor.getAppHash(context);
        if(!TextUtils.isEmpty(app_hash)) {
            method.setHeader("App-Hash", app_hash);
        }
        // User Language
        method.setHeader("User-Language", TaskExecutor.getUserLanguage(context));
    }

    /**
     * Holds one temp file per request. createFile must run before openStream, because openStream
     * reads the tempFile field that createFile sets, and each createFile call replaces that field.
     */
    private static class TempCache {
        private File tempFile;

        public TempCache() {

        }

        public OutputStream createFile(Context context) throws IOException {
            // A null suffix gives the default .tmp extension; deleteOnExit registers removal at VM
            // exit, in addition to the delete done when the stream is closed.
            tempFile = File.createTempFile("tttalk_cache", null, FileLoader.getOnceCacheDir(context));
            tempFile.deleteOnExit();
            return new FileOutputStream(tempFile);
        }

        public InputStream openStream() throws FileNotFoundException {
            // Wrapping the stream ties the deletion of the file to the closing of this stream.
            return new CacheInputStream(new FileInputStream(tempFile));
        }

        /**
         * A {@link java.io.FilterInputStream} that deletes the temporary file after closing itself.
         */
        class CacheInputStream extends FilterInputStream {
            public CacheInputStream(InputStream is) {
                super(is);
            }

            /**
             * The file handle is closed first and the file deleted afterwards; a second close only
             * repeats a delete of a file that is already gone, which returns false without
             * throwing.
             */
            @Override
            public void close() throws IOException {
                super.close();
                tempFile.delete();
            }
        }

    }

}
