/*
 * Confirms removing a member from a group. A positive press shows a loading dialog that cannot be
 * cancelled and sends the withdraw request for the invite's user and group. The task is kept in
 * the owner's httpTask, and the loading dialog is passed to GroupMakeRequestListener. The message
 * dialog is dismissed for every button.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class InviteDialogClickListener implements MessageDialog.MessageDialogListener {
	final TTTalkContent.GroupInfo invite;
	final MemberStateClickListener owner;
	
	InviteDialogClickListener(MemberStateClickListener owner, TTTalkContent.GroupInfo invite) {
		this.owner = owner;
		this.invite = invite;
	}
	
	@Override
	public void onButtonClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			final AppDialog loadDialog = LoadingDialog.show(owner.owner.activity);
			loadDialog.setCancelable(false);
			loadDialog.show();

			owner.owner.httpTask = ServerApi.requestMemberWithdraw(owner.owner.activity, 0, invite.userId, invite.groupId, new GroupMakeRequestListener(this, loadDialog));
		}
		dialog.dismiss();
	}
}
