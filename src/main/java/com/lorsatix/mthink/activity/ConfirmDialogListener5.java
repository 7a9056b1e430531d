/*
 * Handles the answer to a comment-delete confirmation. On the positive button it shows a
 * non-cancelable loading dialog and requests deletion of owner.feed's comment, passing that dialog
 * to CommentDeleteCallback. Whatever the answer, the confirmation dialog is then dismissed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ConfirmDialogListener5 implements MessageDialog.MessageDialogListener
{
	final FeedDetailMenuListener owner;

	ConfirmDialogListener5(FeedDetailMenuListener owner)
	{
		this.owner = owner;
	}


	@Override
	public void onButtonClick(DialogInterface dialog, int item)
	{
		switch (item)
		{
			case DialogInterface.BUTTON_POSITIVE:
				final AppDialog progressDialog = LoadingDialog.show(owner.outer.owner.activity);
				// Without this, a back press could close the loading dialog while the delete
				// request is still running.
				progressDialog.setCancelable(false);
				progressDialog.show();

				ServerApi.requestFeedCommentDelete(
					owner.outer.owner.activity,
					0,
					owner.feed.commentId,
					owner.feed.feedId,
					new CommentDeleteCallback(this, progressDialog));
				break;

			default:
				break;
		}

		// Runs for every button, so a negative answer simply closes the dialog.
		dialog.dismiss();
	}

}
