package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseWrapperTwo;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Result of the group invite request. The loading dialog is dismissed on both success and error.
 */
class GroupInviteCallback implements UploadCallback 
{
	final ConfirmDialog parent;
	final LoadingDialog dialog;

	GroupInviteCallback(ConfirmDialog in, LoadingDialog loadingDialog)
	{
		parent = in;
		dialog = loadingDialog;
	}
	
	@Override
	public void onStart(int requestCode, String requestMsg) 
	{
		
	}

	@Override
	public void onSuccess(int requestCode, String requestMsg, ResponseBase item) 
	{
		// Close dialog
		dialog.dismiss();
		
		try {
			// Validation
			if (item.isFailed())
			{
				MessageDialog.show(parent.owner.fragment.context, 4278190080L, 
						R.string.error_network_invalid_reponse, null).show();
				return;
			}
			else if (((ResponseWrapperTwo)(item)).isOk())
			{
				parent.owner.fragment.refreshGroup(false);

				TTTalkContent.UserInfo group= parent.owner.fragment.getUser(parent.group.userId);
				if (group != null && group.isGroup())
				{
					((TTTalkContent.GroupInfo)group).level= 0;
					parent.owner.fragment.memberAdapter.refresh();
				}
			}
			else
			{
				MessageDialog.show(parent.owner.fragment.context, 4278190080L,
						R.string.error_network_result_state_error, null).show();
			}
		}
		catch (Exception e) {
			AppLog.error("GroupMakeFragment", "onHttpSendSuccess - [requestGroupInvitePost] Exception="+ e);
		}
	}

	@Override
	public void onError(int requestCode, int statusCode, ErrorResponse item) 
	{
		parent.owner.fragment.showError(item);
		dialog.dismiss();
	}

	@Override
	public ResponseBase parseResponse(int requestCode, String requestMsg, String bodyString) 
	{
		ResponseWrapperTwo ret= ResponseBase.parseAs(ResponseWrapperTwo.class, bodyString);
		// The stored group message is marked with status 1 during parsing, before onSuccess
		// receives this result.
		if (! ret.isFailed() && ret.isOk())
		{
			TTTalkContent.ChannelStore chStore= parent.owner.fragment.chatStore;
			TTTalkContent.Attachment groupMsg= chStore.getGroupMessage(parent.group.userId, parent.group.chatId);
			if (groupMsg != null)
			{
				groupMsg.status= 1;
				groupMsg.update(parent.owner.fragment.context, 0);
			}
		}
		return ret;
	}
	
}
