/*
 * Handles the result of loading a group's users for a MemberListFragment. Both callbacks stop the
 * refresh spinner first, then do nothing more when the fragment has a group id and the privacy
 * option is on. A state code of 0 shows an empty-cache message, and any other code starts a worker
 * after 300 ms. An error with code 40106 goes to DialogManager with a listener that finishes the
 * activity; other errors show their message only if it is non-empty.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.ui.dialog.DialogManager;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.eumc.R;

class GroupUserLoadCallback implements ChannelHolder.ChatEventListener
{
	final MemberListFragment owner;

	GroupUserLoadCallback(MemberListFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onStateChanged(int requestCode)
	{
		owner.refreshLayout.setRefreshing(false);

		if (owner.groupId != null && AppConfig.FeatureFlags.isOptionPrivacy())
			return;

		if (requestCode == 0)
		{
			Dialog dialog = MessageDialog.show(owner.activity, 4278190080L,
					R.string.error_empty_group_user_cache, new DismissDialogListener(this));
			dialog.show();
			dialog.setOnDismissListener(new GroupUserLoadDismissListener(this));
		}
		else
		{
			owner.listView.postDelayed(new StartWorkerRunnable(this), 300L);
		}
	}

	@Override
	public void onError(ErrorResponse error)
	{
		owner.refreshLayout.setRefreshing(false);

		if (owner.groupId != null && AppConfig.FeatureFlags.isOptionPrivacy())
			return;

		if (error.code == 40106)
		{
			DialogManager.showDialog(owner.activity, error, new FinishActivityListener(this));
		}
		else if (!TextUtils.isEmpty(error.message))
		{
			Dialog dialog = MessageDialog.show(owner.activity, 4278190080L, error.message, null);
			dialog.show();
		}
	}
}
