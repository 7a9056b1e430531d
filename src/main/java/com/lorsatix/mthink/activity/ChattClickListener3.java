/*
 * Handles taps and long presses on chat items in ChattActivity, reading the activity's shared
 * fields such as contentStore, bitmapPool, chattInput, fileDownloader and navigationController.
 * Avatar and photo taps open a shared viewer only when bitmapPool already holds a bitmap for the
 * tapped view. Mention taps edit the input box. Video and file taps pass through the same gates in
 * order: the download feature flag, then the storage permission on API 23 and later, and only then
 * an open or download step. Long presses build a popup menu whose item handler receives this
 * listener and the message.
 */
package com.lorsatix.mthink.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorsatix.mthink.common.ImageViewer;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.ProfileViewer;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;
import com.nabinbhandari.android.permissions.Permissions;

class ChattClickListener3 implements ChattActivity.ChatViewHolder.ChatItemListener {
    /**
     * The chat screen whose state every handler here reads and changes; it is set once in the
     * constructor.
     */
    final com.lorsatix.mthink.activity.ChattActivity activity;

    ChattClickListener3(com.lorsatix.mthink.activity.ChattActivity activity) {
        this.activity = activity;
    }

    @Override // com.lorsatix.mthink.activity.ChattActivity.ChatViewHolder.ChatItemListener
    public void onUserClick(ImageView v, String userId) {
        // An unknown user id logs an error and stops, so no profile is shown.
        TTTalkContent.UserInfo user = this.activity.contentStore.findUser(userId);
        if (user == null) {
            AppLog.error("ChattActivity", "onClickUser - user is NULL!!!");
            return;
        }
        // The bitmap is looked up by user id and the tapped view. When none is found the tap does
        // nothing and nothing is logged.
        Bitmap bitmap = this.activity.bitmapPool.getDrawableBitmap(userId, v);
        if (bitmap != null) {
            ProfileViewer profilePanel = ProfileViewer.getInstance();
            // The shared viewer from getInstance is attached to this activity before it is shown.
            profilePanel.attach(this.activity);
            profilePanel.show(this.activity.glideManager, v, bitmap, user);
        }
    }

    @Override // com.lorsatix.mthink.activity.ChattActivity.ChatViewHolder.ChatItemListener
    public void onMentionClick(View v, String userId) {
        if (!TextUtils.isEmpty(userId)) {
            // Inserts at the selection start without replacing any selected text. For userId "kim"
            // the text "@kim " is added, and the trailing space ends the mention. A null or empty
            // id does nothing.
            this.activity.chattInput.getEditableText().insert(this.activity.chattInput.getSelectionStart(), String.format("@%s ", userId));
        }
    }

    @Override // com.lorsatix.mthink.activity.ChattActivity.ChatViewHolder.ChatItemListener
    public void onPhotoClick(View v, TTTalkContent.ChatImageMessage message) {
        try {
            // A view that isn't an ImageView throws here, and the catch below logs it as a
            // warning.
            ImageView imageView = (ImageView) v;
            // Photo thumbnails are keyed by the message URL rather than by a user id.
            Bitmap thumbnail = this.activity.bitmapPool.getDrawableBitmap(message.getUrl(), imageView);
            if (thumbnail != null) {
                ImageViewer photoViewer = ImageViewer.getInstance();
                photoViewer.attach(this.activity);
                photoViewer.show(imageView, thumbnail, this.activity.getRoomTopic(), message, this.activity.backListener);
            } else if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                // A missing thumbnail opens nothing and is logged only when file logging or
                // tracing is on.
                AppLog.error("ChattActivity", "onClickPhoto - thumbnail is NULL");
            }
        } catch (Exception e) {
            AppLog.warn("ChattActivity", "onClickPhoto - Exception=" + e.getMessage(), e);
        }
    }

    @Override // com.lorsatix.mthink.activity.ChattActivity.ChatViewHolder.ChatItemListener
    public void onVideoClick(View v, TTTalkContent.ChatVideoMessage message) {
        // Videos are blocked outright when downloads are disabled. For files, one already
        // downloading is exempt.
        if (!AppConfig.FeatureFlags.isOptionDownload()) {
            MessageDialog.show(this.activity, 4278190080L, R.string.download_disable_message, null).show();
        } else if (Build.VERSION.SDK_INT >= 23 && !Permissions.isGranted(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Runtime permissions exist only from API 23, so older devices go straight to opening
            // the video.
            String[] permArray = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            Permissions.Options builder = new Permissions.Options();
            // The rationale fills the permission_content string with the storage permission's
            // display name and is used as the settings dialog message.
            String rationale = String.format(this.activity.getResources().getString(R.string.permission_content), new Object[]{this.activity.getResources().getString(R.string.permission_external_stroage)});
            builder.setRationaleDialogTitle(this.activity.getResources().getString(R.string.permission_title));
            builder.setSettingsDialogTitle(this.activity.getResources().getString(R.string.settings_title));
            builder.setSettingsDialogMessage(rationale);
            // The video is not opened in this call; the request result goes to
            // NoticeActivityPermission.
            Permissions.check(this.activity, permArray, null, builder, new NoticeActivityPermission(this));
        } else {
            try {
                String url = message.getVideoUri();
                // All dots are stripped from the extension, so an extension returned as ".mp4"
                // gives the MIME type video/mp4.
                String ext = FileLoader.getFileExtension(message.fileName).replace(".", "");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse(url), "video/" + ext);
                // If no app can play the video, the exception is caught below and only logged; no
                // dialog is shown.
                this.activity.startActivity(intent);
            } catch (Exception e) {
                AppLog.warn("ChattActivity", "onClickVideo - Exception=" + e.getMessage(), e);
            }
        }
    }

    @Override // com.lorsatix.mthink.activity.ChattActivity.ChatViewHolder.ChatItemListener
    public void onFileClick(View v, TTTalkContent.ChatFileMessage file) {
        // A file already downloading is exempt from the download block.
        if (!AppConfig.FeatureFlags.isOptionDownload() && !this.activity.fileDownloader.isDownloading(file)) {
            MessageDialog.show(this.activity, 4278190080L, R.string.download_disable_message, null).show();
        } else if (Build.VERSION.SDK_INT >= 23 && !Permissions.isGranted(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // A downloading file with downloads disabled also lands here when the permission is
            // missing, and at the cancel screen below once it is granted.
            String[] permArray = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            Permissions.Options builder = new Permissions.Options();
            String rationale = String.format(this.activity.getResources().getString(R.string.permission_content), new Object[]{this.activity.getResources().getString(R.string.permission_external_stroage)});
            builder.setRationaleDialogTitle(this.activity.getResources().getString(R.string.permission_title));
            builder.setSettingsDialogTitle(this.activity.getResources().getString(R.string.settings_title));
            builder.setSettingsDialogMessage(rationale);
            Permissions.check(this.activity, permArray, null, builder, new FileOpenPermission(this));
        } else if (this.activity.fileDownloader.isDownloading(file)) {
            // The cancel screen is built from the room topic and the message id and pushed with a
            // slide-from-bottom animation. BackPressListener3 handles leaving it.
            DownloadCancelFragment holder = DownloadCancelFragment.newInstance(this.activity.chattRoom.topic, file.messageId);
            holder.setListener(new BackPressListener3(this));
            this.activity.navigationController.push(holder, R.anim.slide_from_bottom, R.anim.hold);
        } else if (file.hasLocalFile()) {
            try {
                // The MIME type comes from the file name, not from the file's contents.
                String mimeType = FileLoader.getMimeType(file.fileName);
                if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                    AppLog.info("ChattActivity", "onFile - LocalPath=" + file.getFileUri());
                    AppLog.info("ChattActivity", "onFile - mFilaName=" + file.fileName + ", mimeType=" + mimeType);
                }
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse(file.getFileUri()), mimeType);
                intent.addFlags(524289);
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no installed app can open this type, an error dialog is shown instead of
                // the exception escaping.
                MessageDialog.show(this.activity, 4278190080L, R.string.error_attached_file_not_open, null).show();
            }
        } else {
            // A file with no local copy and no running download asks first. FileDownloadConfirm
            // receives the file and acts on the answer.
            MessageDialog.show(this.activity, 4278190335L, R.string.feed_deatil_download_file_question, new FileDownloadConfirm(this, file)).show();
        }
    }

    @Override // com.lorsatix.mthink.activity.ChattActivity.ChatViewHolder.ChatItemListener
    public void onMessageLongClick(View v, TTTalkContent.ChatMessage message) {
        // Popup position value: 5 for the user's own messages, changed to 3 below for anyone
        // else's.
        int i = 5;
        // contentType 1 is handled as text. The message is cast to ChatTextMessage and the menu
        // offers copy as well as delete.
        if (message.contentType == 1) {
            TTTalkContent.ChatTextMessage text = (TTTalkContent.ChatTextMessage) message;
            PopupMenu menu = new PopupMenu(this.activity);
            menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_copy));
            menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_delete));
            menu.setOnItemClickListener(new ChattLongClickListener4(this, message, text));
            // equals is called on the activity's userId, so a null senderId counts as someone
            // else's message.
            if (!this.activity.userId.equals(message.senderId)) {
                i = 3;
            }
            menu.showAtLocation(v, i);
            return;
        }
        // Every other content type gets a delete-only menu.
        PopupMenu menu2 = new PopupMenu(this.activity);
        menu2.addItem(new PopupMenu.PopupMenuItem(R.string.action_delete));
        menu2.setOnItemClickListener(new ChatMessageMenuListener(this, message));
        if (!this.activity.userId.equals(message.senderId)) {
            i = 3;
        }
        menu2.showAtLocation(v, i);
    }
}
