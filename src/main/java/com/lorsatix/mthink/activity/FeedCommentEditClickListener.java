/*
 * Routes clicks on the comment-edit screen by view id: cancelling through the fragment's listener,
 * removing or picking an attached image, and submitting the edited comment. Submission reads the
 * text and the attachment state from the fragment and fills its comment model. It then shows a
 * non-cancellable loading dialog and passes that dialog to CommentEditHttpCallback along with the
 * update request.
 */
package com.lorsatix.mthink.activity;

import android.content.ActivityNotFoundException;
import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FeedCommentEditClickListener implements View.OnClickListener {
    final CommentEditFragment owner;

    FeedCommentEditClickListener(CommentEditFragment holderPost) {
        this.owner = holderPost;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.title_left_button)
        {
            if (this.owner.listener != null) {
                this.owner.listener.onCommentEditCancel(this.owner);
            }
        }
        else if (id == R.id.attached_image)
        {
            // The attachment is hidden first, then its files are deleted and the tag cleared. A
            // later submit therefore sees no visible attachment and falls back to the comment's
            // original one.
            this.owner.setAttachedVisible(false);
            TTTalkContent.FeedAttachImage feedAttachImage = (TTTalkContent.FeedAttachImage)this.owner.attachedLayout.getTag();
            if (feedAttachImage != null) {
                feedAttachImage.deleteFiles();
            }
            this.owner.attachedLayout.setTag(null);
        }
        else if (id == R.id.btn_attch_image)
        {
            try
            {
                // Only a missing picker app is handled here; it is logged and the click otherwise
                // does nothing.
                this.owner.pickImage(1);
            }
            catch (ActivityNotFoundException e)
            {
                AppLog.error("FeedDetailCommentEditFragment", "pickPhotoFromCallery - ActivityNotFoundException");
            }
        }
        else if (id == R.id.btn_edit_done)
        {
            String deviceToken = AppConfig.DeviceInfo.getUserId();
            String tagText = this.owner.commentInput.getTagText();
            // Submitting is refused only when the text is empty and no
            // attachment is showing.
            if ((TextUtils.isEmpty(tagText)) && (this.owner.attachedLayout.getVisibility() != View.VISIBLE))
            {
                MessageDialog.show(this.owner.activity, 4278190080L, R.string.feed_compose_message_empty, null).show();
                return;
            }
            AppDialog loadingDialog = LoadingDialog.show(this.owner.activity);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            String imageFileKey = null;
            // Attachment cases: a visible image with no fileId is a new local image and goes into
            // the model. A visible image that already has a fileId, or a missing tag, leaves the
            // model with no attachment. With nothing visible, the original comment's fileId, if
            // any, is sent as imageFileKey; otherwise imageFileKey stays null.
            if (this.owner.attachedLayout.getVisibility() == View.VISIBLE)
            {
                TTTalkContent.FeedAttachImage attachImage = (TTTalkContent.FeedAttachImage)this.owner.attachedLayout.getTag();
                if ((attachImage != null) && (TextUtils.isEmpty(attachImage.fileId))) {
                    this.owner.commentModel.setAttachment(attachImage);
                } else {
                    this.owner.commentModel.setAttachment((TTTalkContent.FeedAttachImage)null);
                }
            }
            else if ((this.owner.feedComment.hasAttachment()) && (!TextUtils.isEmpty(this.owner.feedComment.getAttachment().fileId))) {
                imageFileKey = this.owner.feedComment.getAttachment().fileId;
            }
            this.owner.commentModel.comment = tagText;
            this.owner.commentModel.setCommentText(tagText);
            // The text is stored through both the field and the setter before the model is passed
            // to the update request.
            ServerApi.requestCommentUpdate(this.owner.activity, 0, deviceToken, imageFileKey, this.owner.commentModel, new CommentEditHttpCallback(this, loadingDialog));
        }
        else if ((id == R.id.btn_edit_cancel) && (this.owner.listener != null))
        {
            this.owner.listener.onCommentEditCancel(this.owner);
        }
    }
}
