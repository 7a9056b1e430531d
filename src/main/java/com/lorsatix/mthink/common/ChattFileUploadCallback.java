/*
 * Receives network callbacks for chat attachment uploads keyed by request code, looks the message
 * up in the owner's uploads map, and posts notifier runnables through the owner's handler so
 * FileUploader listeners hear of start, progress, completion and errors. On success the map entry
 * is removed and the message receives the pending user ids. Image, video and file messages in
 * state 3 then get their remote URLs, move to state 4 and are handed back to startUpload. On error
 * the entry is removed and a message in state 3 moves to state 5.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.UploadResponse;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Set;

class ChattFileUploadCallback implements UploadListener
{
	final FileUploader owner;
	final Set pending;
	
	ChattFileUploadCallback (FileUploader owner, Set pending) {
		this.owner = owner;
		this.pending = pending;
	}
	
	@Override
	public void onStart (int reqCode, String query)
	{
		// The entry is read with get, not remove, so it stays in the map and later progress,
		// success and error callbacks for this request code can still find it.
		TTTalkContent.ChatUploadMessage chatt = (TTTalkContent.ChatUploadMessage) this.owner.uploads.get(reqCode);
		this.owner.handler.post(new UploadStateNotifier(this, chatt));
	}
	
	@Override
	public ResponseBase parseResponse (int reqCode, String query, String response)
	{
		return ResponseBase.parseAs(UploadResponse.class, response);
	}

	@Override
	public void onSuccess (int reqCode, String query, ResponseBase response)
	{
		try
		{
			UploadResponse uploadResponse = (UploadResponse) response;
			
			if ( AppLog.fileLogEnabled )
				AppLog.debug("ChattFileUploader", "onHttpSendSuccess - reqCode=" + reqCode + ", End Of Uploading...");
			// Removing the entry here means a later callback with the same request code no longer
			// finds this message; a missing entry is logged and nothing is posted.
			TTTalkContent.ChatUploadMessage chatt = (TTTalkContent.ChatUploadMessage) this.owner.uploads.remove(reqCode);
			if ( chatt == null ) {
				AppLog.error("ChattFileUploader", "onHttpSendSuccess - reqCode=" + reqCode + ", chatt is NULL");
				return;
			}
			
			// post to UI thread!!
			this.owner.handler.post(new UploadCompleteNotifier(this, chatt));
			
			// Listeners have already been sent 100 percent progress at this point; onComplete is
			// posted only after the switch below has updated the state and URLs.
			chatt.setUserIds(this.pending);
			
			// The content type picks the cast: 2 is handled as an image, 3 as a video and 4 as a
			// file message; any other type skips startUpload but still gets the completion notice.
			switch ( chatt.contentType ) {
			case 2:
			{
				TTTalkContent.ChatImageMessage img = (TTTalkContent.ChatImageMessage) chatt;
				if ( img.msgState == 3 ) { // 전송 상태인 경우에만 변경할 수 있다.
					img.remoteThumbUrl = uploadResponse.thumbUrl;
					img.remotePathUrl = uploadResponse.webUrl;
					img.setMsgState(4);
					img.updateContent(img.toFullJson());
				}
				// startUpload is called whether or not the state changed above, so a message that
				// was not in state 3 is still handed back to the uploader.
				this.owner.startUpload(chatt);
				break;
			}
			case 3:
			{
				TTTalkContent.ChatVideoMessage video = (TTTalkContent.ChatVideoMessage) chatt;
				if ( video.msgState == 3 ) { // 전송 상태인 경우에만 변경할 수 있다.
					video.remoteThumbUrl = uploadResponse.thumbUrl;
					video.remotePathUrl = uploadResponse.webUrl;
					video.setMsgState(4);
					video.updateContent(video.toFullJson());
				}
				this.owner.startUpload(chatt);
				break;
			}
			case 4:
			{
				TTTalkContent.ChatFileMessage file = (TTTalkContent.ChatFileMessage) chatt;
				if ( file.msgState == 3 ) { // 전송 상태인 경우에만 변경할 수 있다.
					// File messages keep only the web URL; the thumbnail URL from the response is
					// not used for them.
					file.remoteUrl = uploadResponse.webUrl;
					file.setMsgState(4);
					file.updateContent(file.toFullJson());
				}
				this.owner.startUpload(chatt);
				break;
			}
			} // end switch
			
			// post to UI thread!!
			this.owner.handler.post(new UploadFailureNotifier(this, chatt));
		} catch (Exception e) {
			AppLog.warn("ChattFileUploader", "onHttpSendSuccess - Exception=" + e.getMessage(), e);
		}
	}
	
	@Override
	public void onError (int reqCode, int errorCode, ErrorResponse errorResponse)
	{
		try
		{
			TTTalkContent.ChatUploadMessage chatt = (TTTalkContent.ChatUploadMessage) this.owner.uploads.remove(reqCode);
			
			if ( chatt.msgState == 3 ) { // 전송 상태인 경우에만 변경할 수 있다.
				chatt.setMsgState(5);
			}
			
			this.owner.handler.post(new UploadErrorNotifier(this, chatt));
		} catch (Exception e) {
			AppLog.warn("ChattFileUploader", "onHttpSendFailure - Exception=" + e.getMessage(), e);
		} finally {
			// The finally block removes the entry again, so it leaves the map even when the lookup
			// or state change above throws.
			this.owner.uploads.remove(reqCode);
		}
	}
	
	@Override
	public void onProgress (int reqCode, String query, float progress)
	{
		if ( AppLog.fileLogEnabled )
			AppLog.debug("ChattFileUploader", "onHttpSendProgress - reqCode=" + reqCode + ", pregress=" + progress);
		// The progress value is forwarded unchanged; if the request code is no longer in the map,
		// the message passed on is null.
		TTTalkContent.ChatUploadMessage chatt = (TTTalkContent.ChatUploadMessage) this.owner.uploads.get(reqCode);
		
		// post to UI thread!!
		this.owner.handler.post(new UploadProgressNotifier(this, chatt, progress));
	}
}
