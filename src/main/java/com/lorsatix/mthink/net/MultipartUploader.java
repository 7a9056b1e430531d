/*
 * Sends a multipart form POST on a background AsyncTask and reports the outcome to an
 * UploadListener. upload() builds an uploader holding the listener and hands an UploadTask to
 * TaskExecutor. onPreExecute fires onStart, then doInBackground runs UploadRequest.perform, which
 * builds its own HttpClient, sets headers, encodes params as text or file parts and reads the
 * reply. perform leaves the HTTP status or an internal error code in resultCode, and onPostExecute
 * uses it to pick onSuccess or onError. Progress reaches the listener through ProgressForwarder
 * while the body is written.
 */
package com.lorsatix.mthink.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.util.TaskExecutor;

public class MultipartUploader extends TaskUtils {

	private Context context;

	public enum UploadType {
		NONE, IMAGE, VIDEO, FILE
	}

	public UploadType uploadType = UploadType.NONE;
	
	/**
	 * Package-visible so ProgressForwarder can reach it through request.uploader. When it is null,
	 * events are dropped, and perform falls through to ErrorResponse(resultCode) even after a 200.
	 */
	UploadListener listener = null;
	private ArrayList<BasicHeader> headers = new ArrayList<BasicHeader>();

	public MultipartUploader(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns the started task; once that task is cancelled, onPostExecute calls neither onSuccess
	 * nor onError.
	 */
	public static UploadTask upload(Context context, int requestId, String url,
			RequestParams params, UploadListener listener) {
		MultipartUploader uploader = new MultipartUploader(context);
		uploader.listener = listener;
		return uploader.startTask(requestId, url, params);
	}

	private UploadTask startTask(int requestId, String url, RequestParams params) {
		UploadTask uploadTask = new UploadTask(requestId, url, params);
		TaskExecutor.executeTask(uploadTask);
		return uploadTask;
	}

	/**
	 * Holds one request's inputs plus resultCode, which perform writes in the background and
	 * onPostExecute reads afterwards.
	 */
	class UploadRequest {

		private boolean cancelled = false;
		int requestId;
		String url;
		
		private RequestParams params;
		/**
		 * The HTTP status after a reply, otherwise a code set by perform: 1005 for a missing or
		 * empty file, 1002 for timeouts, 1003 for protocol or I/O errors, 1001 for encoding errors
		 * and 1007 for anything else.
		 */
		private int resultCode;

		// outer uploader, used by ProgressForwarder to reach the listener
		final MultipartUploader uploader = MultipartUploader.this;

		public UploadRequest(int requestId, String url, RequestParams params) {
			super();
			this.requestId = requestId;
			this.url = url;
			this.params = params;
		}

		/**
		 * Returns the listener's parsed body on 200, a parsed or bare ErrorResponse otherwise, or
		 * null when aborted. A new client is built per call and shut down in finally, so no
		 * connections are shared between uploads.
		 */
		public ResponseBase perform() {

			HttpParams httpParams = new BasicHttpParams();
			httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			SchemeRegistry schemeRegistry = new SchemeRegistry();

			// 30 s limits for both connecting and reading; exceeding either ends in code 1002.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
			// Ports come from AppConfig per scheme, and the same registry is given to the route
			// planner.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), AppConfig.DeviceInfo.getWebServerPort()));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), AppConfig.DeviceInfo.getWebServerSslPort()));

			ThreadSafeClientConnManager cmr = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			HttpClient client = new DefaultHttpClient(cmr, httpParams);
			((DefaultHttpClient) client).setRoutePlanner(new SchemePortRoutePlanner(schemeRegistry));

			// ConnectTimeoutException, SocketTimeoutException, ClientProtocolException and
			// UnsupportedEncodingException are all IOExceptions, so they must be caught before the
			// IOException clause to keep their own codes.
			try {
				
				if (listener != null ) {
					// 0% is reported before anything is built, even if the request later fails or
					// has no body.
					listener.onProgress(requestId, url, 0);
				}

				HttpPost httpPost = new HttpPost(this.url);
				// Extra headers go first; applyHeaders uses setHeader, which overwrites a header
				// of the same name.
				if (!headers.isEmpty()) {
					for (BasicHeader header : headers) {
						httpPost.setHeader(header);
					}
				}

				// This boundary must equal the one given to the builder below, or the server
				// cannot split the parts.
				applyHeaders(httpPost, "---------------------------BOUNDARY_EXAMPLE_TTTALK_UPLOAD");

				if(AppLog.fileLogEnabled) AppLog.info("HttpRequestTask", "[POST] HttpMultipartTask request URL="+url);
				// With null or empty params no entity is set, and the POST goes out with the
				// multipart Content-Type but no body.
				if (this.params != null && !this.params.isEmpty()) {
					MultipartEntityBuilder builder = MultipartEntityBuilder.create();
					builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
					builder.setBoundary("---------------------------BOUNDARY_EXAMPLE_TTTALK_UPLOAD");
					builder.setCharset(Charset.forName("UTF-8"));

					for (NameValuePair pair : this.params) {
						String value = pair.getValue();

						// Values carrying this content URI prefix mark file parameters, and
						// RequestParams.stripUriPrefix yields the local path.
						if ( !TextUtils.isEmpty(value) && value.startsWith("content://com.lorsatix.mthink.net.pmultipart") ) {
							if(AppLog.fileLogEnabled) AppLog.info("HttpRequestTask", "[POST] HttpMultipartTask request - param, key="+pair.getName()+", value="+RequestParams.stripUriPrefix(value));
							String tempPath = RequestParams.stripUriPrefix(value);
							
							File uploadfile = new File(tempPath);
							// For example, "clip.MP4" is looked up as "mp4".
							String mimetype = guessMimeType(uploadfile.getName());
							// A missing or zero-length file stops the whole request before
							// sending, with code 1005. The finally block still shuts the client
							// down.
							if (uploadfile.length() == 0 || !uploadfile.exists()) {
								if(AppLog.fileLogEnabled) AppLog.warn("HttpRequestTask", "HttpMultipartTask request - upload file isn't exist=" + uploadfile.exists());
								String message = "Path : "+ RequestParams.stripUriPrefix(value)+", is not avliable";
								resultCode = 1005;
								ErrorResponse errorResponse = new ErrorResponse(resultCode);
								errorResponse.message = message;
								return errorResponse;
							}
							
							FileBody body = new FileBody(uploadfile, ContentType.create(mimetype));

							builder.addPart(pair.getName(), body);
						} else {
							if(AppLog.fileLogEnabled) AppLog.info("HttpRequestTask", "[POST] HttpMultipartTask request - param, key="+pair.getName()+", value="+pair.getValue());
							// Every other value becomes a UTF-8 text/plain part under its
							// parameter name.
							ContentType contentType = ContentType.create("text/plain", MIME.UTF8_CHARSET);
							builder.addTextBody(pair.getName(), pair.getValue(), contentType);
						}
					}

					HttpEntity multipartEntity = builder.build();
					// Wrapping the entity lets ProgressHttpEntity report write progress, which
					// ProgressForwarder passes to the listener.
					ProgressHttpEntity treamingHttpEntity = new ProgressHttpEntity(multipartEntity, new ProgressForwarder(UploadRequest.this));
					httpPost.setEntity(treamingHttpEntity);
				}

				// An abort check runs before sending, after the reply and per body line; a null
				// return means no response is delivered.
				if (isAborted()) {
					return null;
				}

				HttpResponse httpResponse = client.execute(httpPost);

				if (isAborted()) {
					return null;
				}

				/** Checking response */
				this.resultCode = httpResponse.getStatusLine().getStatusCode();

				BufferedReader br = null;
				try {
					HttpEntity he = httpResponse.getEntity();

					String r = "";
					// The body is decoded as UTF-8 line by line, and each line gets "\n" appended,
					// so a non-empty body always ends with a newline.
					br = new BufferedReader(new InputStreamReader(contentOf(he), "UTF-8"));
					StringBuilder response = new StringBuilder();

					while ((r = br.readLine()) != null) {
						
						if (isAborted()) {
							return null;
						}
						
						response.append(r + "\n");
					}

					if(AppLog.statsEnabled) AppLog.debug("HttpRequestTask", "HttpTask.doInBackground - HttpCode=["+resultCode+"], " + "Response Message=["+response.toString()+"]");

					if (listener != null) {
						// On 200 the text goes to listener.parseResponse. Any other status parses
						// a non-empty body as ErrorResponse or, e.g. a 500 with an empty body,
						// yields ErrorResponse(500).
						switch (this.resultCode) {
						case HttpURLConnection.HTTP_OK:
							return listener.parseResponse(requestId, url, response.toString());
						default:
							String responseString = response.toString();
							if ( responseString.length() > 0 ) {
								return ResponseBase.parseAs(ErrorResponse.class, responseString);
							}
							return new ErrorResponse(resultCode);
						}
					}

				} finally {
					if (br != null) {
						br.close();
					}
				}

			} catch (UnsupportedEncodingException e) {
				AppLog.warn("HttpRequestTask", "HttpTask.doInBackground - UnsupportedEncodingException=["+e.getMessage()+"]");
				resultCode = 1001;
			} catch (ClientProtocolException e) {
				AppLog.warn("HttpRequestTask","HttpTask.doInBackground - ClientProtocolException=["+e.getMessage()+"]");
				resultCode = 1003;
			} catch (ConnectTimeoutException e) {
				AppLog.warn("HttpRequestTask","HttpTask.doInBackground - ConnectTimeoutException=["+e.getMessage()+"]");
				resultCode = 1002;
			} catch (SocketTimeoutException e) {
				AppLog.warn("HttpRequestTask","HttpTask.doInBackground - SocketTimeoutException=["+e.getMessage()+"]");
				resultCode = 1002;
			} catch (IOException e) {
				AppLog.warn("HttpRequestTask", "HttpTask.doInBackground - IOException=["+e.getMessage()+"]");
				resultCode = 1003;
			} catch (Exception e) {
				AppLog.warn("HttpRequestTask", "HttpTask.doInBackground - Exception=["+e.getMessage()+"]");
				resultCode = 1007;
			} finally {
				// Runs on every exit, including the early 1005 return and the aborted nulls.
				client.getConnectionManager().shutdown();
			}
			// Reached after a caught exception or when there is no listener; in the second case
			// resultCode still holds the HTTP status.
			return new ErrorResponse(resultCode);
		}

		public boolean isAborted() {
			return cancelled;
		}
	}

	/**
	 * Content-Type names the caller's boundary. Identity headers are re-read from AppConfig on
	 * every request, User-Agent falls back to a fixed name when http.agent is empty, and App-Hash
	 * is sent only when non-empty.
	 */
	private void applyHeaders(HttpRequestBase base, String boundary) {
		base.setHeader("Accept-Charset", "UTF-8");
		base.setHeader("Connection", "Keep-alive");
		base.setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
		base.setHeader("Accept", "application/json");
		base.setHeader("Device-Platform", "A");
		base.setHeader("Device-Id", AppConfig.DeviceInfo.getInstallationId());
		base.setHeader("App-Ver", String.valueOf(AppConfig.DeviceInfo.getAppVersionCode()));
		base.setHeader("Access-Key", AppConfig.DeviceInfo.getNetAccessKey());
		base.setHeader("User-Id", AppConfig.DeviceInfo.getUserId());
		base.setHeader("Client-Id", AppConfig.Credentials.getMqttClientId());
		base.setHeader("Cust-Id", AppConfig.DeviceInfo.getCustomerId());

		String dates = System.getProperty("http.agent");
		if (TextUtils.isEmpty(dates)) {
			dates = "MThink Android";
		}

		base.setHeader("User-Agent", dates);
		base.setHeader("Referer", AppConfig.DeviceInfo.getServerUrl() + "/web");
		base.setHeader("User-Language", TaskExecutor.getUserLanguage(context));

		String hash = TaskExecutor.getAppHash(context);
		if ( !TextUtils.isEmpty(hash) ) {
			base.setHeader("App-Hash", hash);
		}
	}

	/**
	 * Looks up the lowercase text after the last dot in MimeTypeMap. A name with no dot, such as
	 * "notes", or an unknown extension gives application/octet-stream.
	 */
	private String guessMimeType(String path) {
		String extension =  null;
		if (path != null && path.lastIndexOf('.') != -1) {
			extension = path.substring(path.lastIndexOf('.') + 1)
					.toLowerCase(Locale.US);
			extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension);
		}
		if (TextUtils.isEmpty(extension)) {
			// No idea about this file name
			extension = "application/octet-stream";
		}

		return extension;
	}

	private void reportError(Context context, int errorCode) {

		if(context == null) {
			return;
		}
	}

	/**
	 * One AsyncTask per request: perform runs in doInBackground, while onStart, onSuccess and
	 * onError come from onPreExecute and onPostExecute.
	 */
	public class UploadTask extends AsyncTask<Void, Void, ResponseBase> {

		private final UploadRequest request;

		public UploadTask(int requestId, String url, RequestParams params) {
			request = new UploadRequest(requestId, url, params);
		}

		@Override
		protected ResponseBase doInBackground(Void... arg0) {
			return request.perform();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (listener != null ) {
				listener.onStart(request.requestId, request.url);
			}
		}

		@Override
		protected void onPostExecute(final ResponseBase response) {
			super.onPostExecute(response);

			if ( isCancelled() ) {
				return;
			}

			if ( listener != null ) {

				int resultCode = request.resultCode;
				int requestId = request.requestId;
				String url = request.url;

				// Only HTTP 200 is success. Every other code, including 1002 to 1007, goes to
				// onError with the response cast to ErrorResponse; a 404 with a JSON body arrives
				// parsed, and an aborted request arrives as null.
				switch (resultCode) {
				case HttpURLConnection.HTTP_OK: 
					listener.onSuccess(requestId, url, response);
					break;
				default: 
					reportError(context, resultCode);
					listener.onError(requestId, resultCode, (ErrorResponse)response);
					break;
				}
			}
		}	
	}
}
