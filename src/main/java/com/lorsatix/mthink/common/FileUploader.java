/*
 * Tracks chat rich-content uploads and passes their lifecycle to registered UploadListeners.
 * launchUpload keeps only rich-content messages in state 3 and tags each with the chat id and
 * token. It records each in a map keyed by row id and skips any already recorded. It then either
 * fails a message at once when it has no file path, or calls onStart and runs the transfer with a
 * ChattFileUploadCallback. startUpload instead sends a single message through ChatService with a
 * FailureDispatcher. The listener list's own monitor guards both registration and iteration.
 */
package com.lorsatix.mthink.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FileUploader {
	private static FileUploader instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FileUploader getInstance() {
		if (instance == null)
			instance = new FileUploader();

		return instance;
	}

	ConcurrentHashMap<Integer, TTTalkContent.ChatUploadMessage> uploads = new ConcurrentHashMap<Integer, TTTalkContent.ChatUploadMessage>();

	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates the
	 * uploader.
	 */
	Handler handler = new Handler();
	ArrayList<UploadListener> listeners = new ArrayList<UploadListener>();

	public void addListener(UploadListener listener) {
		synchronized (listeners) {
			this.listeners.add(listener);
		}
	}

	public void removeListener(UploadListener listener) {
		synchronized (listeners) {
			this.listeners.remove(listener);
		}
	}

	private Integer toUploadId(TTTalkContent.ChatUploadMessage upload) {
		// The narrowing cast keeps only the low 32 bits of rowId; for example, rowId 4294967297
		// becomes key 1.
		return (int) upload.rowId;
	}

	void startUpload(final TTTalkContent.ChatUploadMessage upload) {
		final String token = AppConfig.DeviceInfo.getUserId();
		Context context = TTTalkApplication.appContext;
		ChatService.getInstance(context).sendMessage(context, token, upload, new FailureDispatcher(this, upload));
	}

	public void launchUpload(android.content.Context context, int chattId, String chattToken, TTTalkContent.ChatMessage[] uploads, Set<String> requests) {
		String token = AppConfig.DeviceInfo.getUserId();
		for (TTTalkContent.ChatMessage upload : uploads) {
			if (upload.isRichContent() && upload.msgState == 3) {
				final TTTalkContent.ChatUploadMessage uploadMsg = (TTTalkContent.ChatUploadMessage) upload;
				uploadMsg.number = chattId;
				uploadMsg.label = chattToken;

				Integer uploadId = toUploadId(uploadMsg);
				// A row already in the map is skipped, so launching the same batch again does not
				// start a second transfer for it.
				if (this.uploads.containsKey(uploadId))
					continue;

				this.uploads.put(uploadId, uploadMsg);
				String filePath = uploadMsg.getTitle();
				if (TextUtils.isEmpty(filePath)) {
					if (AppLog.fileLogEnabled) {
						AppLog.warn("ChattFileUploader", "launchUpLoadFile - UploadFile is Null !!!");
					}
					// An empty path sets state 5 and reports onError without starting a transfer;
					// the entry stays in the uploads map, so later launches skip this row.
					uploadMsg.setMsgState(5);

					synchronized (listeners) {
						for (UploadListener listener : listeners) {
							listener.onError(uploadMsg);
						}
					}
					continue;
				}

				if (AppLog.fileLogEnabled) AppLog.debug("ChattFileUploader", "launchUploadFile - mId=" + upload.rowId + ", filaPath=" + filePath);

				synchronized (listeners) {
					for (UploadListener listener : listeners) {
						listener.onStart(uploadMsg);
					}
				}
				uploadMsg.execute(context, uploadId, token, new ChattFileUploadCallback(this, requests));
			}
		}
	}

	public interface UploadListener {
		public void onError(TTTalkContent.ChatUploadMessage upload);
		public void onProgress(TTTalkContent.ChatUploadMessage upload, float progress);
		public void onStart(TTTalkContent.ChatUploadMessage upload);
		public void onComplete(TTTalkContent.ChatUploadMessage upload);
	}
}
