/*
 * Handles the upload of a new group's image. On success it copies the returned thumbnail and web
 * URLs onto the group post and then sends the group-create request, whose reply goes to
 * GroupMakeRequestHandler. On error it dismisses the progress dialog and shows the server's
 * message. Start and progress events are ignored.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseFeedAttachment;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class GroupMakeRequestCallback
	implements UploadListener
{
	final GroupMakeFragment fragment;
	final ServerApi.FilePost filePost;
	final String groupId;
	final AppDialog progressDialog;
	
	GroupMakeRequestCallback(GroupMakeFragment fragment, ServerApi.FilePost filePost, String groupId, AppDialog dialog)
	{
		this.fragment = fragment;
		this.filePost = filePost;
		this.groupId = groupId;
		this.progressDialog = dialog;
	}
	
	public ResponseBase parseResponse(int requestCode, String url, String responseBody)
	{
		// The body is parsed as ResponseFeedAttachment, which lets onSuccess cast the response
		// without a check.
		return ResponseBase.parseAs(ResponseFeedAttachment.class, responseBody);
	}
	
	public void onSuccess(int requestCode, String url, ResponseBase response)
	{
		ResponseFeedAttachment uploadResponse = (ResponseFeedAttachment)response;
		// filePost is itself a GroupSummary, so these URLs are set on the same object that
		// requestGroupCreate sends.
		TTTalkContent.GroupSummary group = filePost;
		group.thumbUrl = uploadResponse.thumbUrl;
		group.imageUrl = uploadResponse.webUrl;
		
		// image 등록 후 channel image 정보를 group channel에 등록한다.
		ServerApi.requestGroupCreate(fragment.activity, 0, groupId, filePost, new GroupMakeRequestHandler(this));
	}
	
	public void onError(int requestCode, int statusCode, ErrorResponse errorResponse)
	{
		// Any exception while dismissing or showing the dialogs, such as from a null
		// errorResponse, is logged and not rethrown.
		try {
			progressDialog.dismiss();
			MessageDialog.show(fragment.activity, 4278190080L, errorResponse.message, null).show();
		
		}catch(Exception e) {
			AppLog.error("GroupMakeFragment", "onHttpSendSuccess - [requestGroupMakePost] Exception=" + e);
		}
	}
	
	public void onStart(int requestCode, String url)
	{
	}
	
	@Override
	public void onProgress(int requestCode, String tag, float progress)
	{
	}
}
