/*
 * Handles the buttons of the message dialog shown for a feed attachment. Every button dismisses
 * the dialog. Only the positive button goes on to ask the system to view the attachment's URL as
 * video, taking the MIME subtype from the file name's extension. Any exception along the way is
 * logged as a warning rather than thrown, for example when startActivity finds no app for the
 * intent.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class AttachmentOpenListener implements MessageDialog.MessageDialogListener
{
    final FeedPhotoClickListener2 owner;
    final TTTalkContent.FeedAttachment attachment;

    AttachmentOpenListener(FeedPhotoClickListener2 paramFeedPhotoClickListener2, TTTalkContent.FeedAttachment paramFeedAttachment)
    {
        this.owner = paramFeedPhotoClickListener2;
        this.attachment = paramFeedAttachment;
    }

    @Override
    public void onButtonClick(DialogInterface paramDialogInterface, int paramInt)
    {
        try
        {
            paramDialogInterface.dismiss();
            // -1 is DialogInterface.BUTTON_POSITIVE; any other button stops here with the dialog
            // already closed.
            if (paramInt != -1)
                return;
            String str1 = this.attachment.getUrl();
            // Every dot is stripped, so an extension of ".mp4" or "mp4" both give the type
            // "video/mp4".
            String str2 = FileLoader.getFileExtension(this.attachment.fileName).replace(".", "");
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.setDataAndType(Uri.parse(str1), "video/" + str2);
            this.owner.fragment.activity.startActivity(localIntent);
        }
        catch (Exception localException)
        {
            AppLog.warn("FeedListFragment", "onDialogClick - Exception=" + localException.getMessage(), localException);
        }
    }
}
