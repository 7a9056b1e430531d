/*
 * Continues a profile photo change once the image upload is done. On success it sends a user
 * update with the user id, the uploaded file name and the user info, with UserProfileCallback
 * handling the reply. On error it closes the progress dialog and shows the server's message. Start
 * and progress events are ignored, and parseResponse returns null.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class UploadImageCallback implements UploadListener
{
	/**
	 * Closed here only on error; the success path does not touch it, and UserProfileCallback gets
	 * this instance instead.
	 */
	final AppDialog progressDialog;
	final TTTalkContent.UserInfo user;
	final String fileName;
	final String userId;
	final ProfileClickListener owner;

	UploadImageCallback(ProfileClickListener owner, String userId, String fileName, TTTalkContent.UserInfo user, AppDialog progressDialog)
	{
		this.owner = owner;
		this.userId = userId;
		this.fileName = fileName;
		this.user = user;
		this.progressDialog = progressDialog;
	}


	@Override
	public void onStart(int requestType, String requestUrl)
	{
	}


	@Override
	public void onProgress(int requestType, String requestUrl, float progress)
	{
	}


	@Override
	public ResponseBase parseResponse(int i, String s, String s1)
	{
		return null;
	}


	@Override
	public void onSuccess(int type, String event, ResponseBase response)
	{
		// The update refers to the uploaded image by fileName, so it is sent only after the upload
		// has succeeded.
		ServerApi.requestUserUpdate(
			owner.owner.activity,
			0,
			userId, fileName,
			user,
			new UserProfileCallback(UploadImageCallback.this));
	}


	@Override
	public void onError(int type, int error, ErrorResponse response)
	{
		progressDialog.dismiss();

		// Any exception here, including one from a null response when its message is read, is
		// logged as a warning; the progress dialog is already closed by then.
		try
		{
			MessageDialog.show(owner.owner.activity, 4278190080L, response.message, null).show();
		}
		catch (Exception e)
		{
			AppLog.warn(MyProfileFragment.TAG,"onHttpSendSuccess - [requestUploadUserImage] Exception="+e.getMessage(), e);
		}
	}

}
