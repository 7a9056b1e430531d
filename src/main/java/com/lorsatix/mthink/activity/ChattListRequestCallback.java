/*
 * Handles the chat room list fragment's HTTP requests, where request code 3 deletes the selected
 * rooms and any other code loads the room list. parseResponse builds the response object from the
 * body and, for a list load, stores the synced rooms in the chat store. onSuccess then either
 * removes the deleted rooms' local rows or reloads the list from the store. onStart disables
 * pull-to-refresh for the request, and onSuccess and onError both re-enable it and stop the
 * spinner.
 */
package com.lorsatix.mthink.activity;

import android.net.Uri;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ChatRoomListResponse;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import java.util.ArrayList;

class ChattListRequestCallback implements UploadCallback
{
	final ChattListFragment fragment;
	ChattListRequestCallback(ChattListFragment in)		{ fragment = in; }
	
	@Override
	public void onStart(int requestCode, String requestMsg) 
	{
		// Refresh stays disabled while the request runs so a pull cannot start another load, and
		// both result callbacks turn it back on.
		fragment.refreshLayout.setEnabled(false);
	}

	@Override
	public void onSuccess(int requestCode, String requestMsg, ResponseBase item) 
	{
		fragment.refreshLayout.setEnabled(true);
		fragment.refreshLayout.setRefreshing(false);
		
		if (requestCode == 3)
		{
			// For each selected room id, the room row and then its message rows are deleted
			// through the content resolver, and selection mode is left afterwards.
			for (String roomID : fragment.selectedIds)
			{
				fragment.activity.getContentResolver().delete(TTTalkContent.ChatRoom.buildTopicFieldUri(roomID), null, null);
				
				// Delete chatt contents
				Uri contentUri = TTTalkContent.ChatMessage.getTopicUriFor(roomID);
				fragment.activity.getContentResolver().delete(contentUri, null, null);
			}
			fragment.setSelectionMode(false);
		}
		else
		{
			// The list is rebuilt from the store rather than from the response item, so it shows
			// what parseResponse saved.
			fragment.roomList.clear();
			fragment.roomList.addAll(fragment.chatStore.loadChatRooms());
			fragment.chatAdapter.notifyDataSetChanged();
			
			// Empty layout
			fragment.showEmptyLayout(fragment.roomList.isEmpty());
		}
	}

	@Override
	public ResponseBase parseResponse(int requestCode, String requestMsg, String bodyString) 
	{
		if (requestCode == 3)
		{
			return ResponseBase.parseAs(ResponseStatus.class, bodyString);
		}
		else
		{
			ChatRoomListResponse ret= ResponseBase.parseAs(ChatRoomListResponse.class, bodyString);
			
			// Store latest ChatRooms
			ArrayList roomList= fragment.syncChatRooms(ret);
			// saveAll is skipped for an empty sync, so no rooms are written in that case.
			if (! roomList.isEmpty())
				fragment.chatStore.saveAll(roomList);
			return ret;
		}
	}

	@Override
	public void onError(int requestCode, int statusCode, ErrorResponse item) 
	{
		fragment.refreshLayout.setEnabled(true);
		fragment.refreshLayout.setRefreshing(false);
		
		if (requestCode == 3)
		{
			try {
				// A failed delete shows the server's message, and a failure while showing the
				// dialog is only logged.
				MessageDialog.show(fragment.activity, 4278190080L, item.message, null).show();
			} catch (Exception e) {
				AppLog.error("ChattListFragment", "onHttpSendSuccess - [requestFeedCommentDelete] Exception="+ e);
			}
		}
		else
		{
			// A failed load keeps the rows already shown, toggles the empty layout by them, and
			// shows a retry snackbar tagged with the request code.
			fragment.showEmptyLayout(fragment.roomList.isEmpty());

			fragment.showSnackBar(fragment.errorSnackBar, R.string.error_network_not_available, R.string.action_retry, 
					new SnackBarDelayedShowListener(this));
			fragment.errorSnackBar.setError(requestCode);
		}
	}
}
