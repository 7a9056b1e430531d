/*
 * Handles taps and long presses on chatbot conversation items for ChattbotActivity: profile and
 * image previews, mention insertion, video and file opening, and per-message popup menus. Video
 * and file opening first check the download feature flag. On API 23 and later they also check the
 * storage write permission; when it is missing, the request goes to a permission callback and the
 * tap returns without opening anything. Previews open only when the image cache already holds a
 * bitmap for the tapped view.
 */
package com.lorsatix.mthink.activity;

import android.Manifest;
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

class ChattbotClickListener implements ChattbotActivity.ChatViewHolder.ChatItemListener
{
	final ChattbotActivity activity;

	ChattbotClickListener(ChattbotActivity in)		{ activity = in; }

	@Override
	public void onUserPhotoClick(ImageView view, String userId) 
	{
		// Get user
		TTTalkContent.UserInfo user= activity.chattContent.findUser(userId);
		if (user == null)
		{
			AppLog.error("ChattbotActivity", "onClickUser - user is NULL!!!");
			return;
		}

		// The profile panel opens only if a bitmap is already available for this user's view, so
		// with no bitmap the tap does nothing.
		Bitmap bitmap= activity.imageLoaderCache.getDrawableBitmap(userId, view);
		if (bitmap != null)
		{
			ProfileViewer backPanel= ProfileViewer.getInstance();
			backPanel.attach(activity);
			backPanel.show(activity.glideManager, view, bitmap, user);
		}
	}

	@Override
	public void onMenuClick(View view, TTTalkContent.ChatMessage item)
	{
		activity.showBotMenu();
	}

	@Override
	public void onUserClick(View view, String id)
	{
		// Empty or null ids are ignored. Otherwise "@id " with a trailing space is inserted at the
		// selection start, so id "bot1" puts "@bot1 " at the caret.
		if (! TextUtils.isEmpty(id))
		{
			// Get name
			activity.messageEdit.getEditableText().insert(activity.messageEdit.getSelectionStart(), String.format("@%s ", id));
		}
	}

	@Override
	public void onImageClick(View view, TTTalkContent.ChatImageMessage item) 
	{
		try {
			// The tapped view is cast to ImageView, and a failed cast or any later error is only
			// logged by the catch below.
			ImageView imageView= (ImageView)view;

			Bitmap bitmap= activity.imageLoaderCache.getDrawableBitmap(item.getUrl(), imageView);
			if (bitmap != null)
			{
				ImageViewer backPanel= ImageViewer.getInstance();
				backPanel.attach(activity);
				backPanel.show(imageView, bitmap, activity.chatRoom.topic, item, activity.imageViewerListener);
			}
			else if (AppLog.fileLogEnabled || AppLog.traceEnabled)
				AppLog.error("ChattbotActivity", "onClickPhoto - thumbnail is NULL");
		}
		catch (Exception e) {
			AppLog.warn("ChattbotActivity", "onClickPhoto - Exception="+ e.getMessage(), e);
		}
	}

	@Override
	public void onVideoClick(View view, TTTalkContent.ChatVideoMessage item)
	{
		// When downloads are disabled by configuration, the tap ends with a message dialog before
		// any permission or intent work.
		if (! AppConfig.FeatureFlags.isOptionDownload())
		{
			MessageDialog.show(activity,
					4278190080L, 
					R.string.download_disable_message, 
					null).show();
			return;
		}

		// From API 23 on, storage write access is a runtime permission. If it is not granted, the
		// check is handed to ChattbotPermissionCallback and this tap ends here.
		if (Build.VERSION.SDK_INT >= 23)
		{
			if (!Permissions.isGranted(activity	, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				String permissions[] =new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE};
				Permissions.Options options = new Permissions.Options();
				// The rationale is the permission content string formatted with the storage
				// permission label, and it is also used as the settings dialog message.
				String rationale  = String.format(activity.getResources().getString(R.string.permission_content), activity.getResources().getString(R.string.permission_external_stroage));
				options.setRationaleDialogTitle(activity.getResources().getString(R.string.permission_title));
				options.setSettingsDialogTitle(activity.getResources().getString(R.string.settings_title));
				options.setSettingsDialogMessage(rationale);

				Permissions.check(activity, permissions, null, options, new ChattbotPermissionCallback(this));
				return;
			}
		}

		try {
			String filePath= item.getVideoUri();
			// The MIME type is built from the extension with any dots removed, so a file named
			// clip.mp4 yields video/mp4.
			String ext = FileLoader.getFileExtension(item.fileName);
			ext = ext.replace(".", "");

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(filePath), "video/"+ext);
			activity.startActivity(intent);			
		}
		catch (Exception e) {
			AppLog.warn("ChattbotActivity", "onClickVideo - Exception="+ e.getMessage(), e);
		}
	}

	@Override
	public void onFileClick(View view, TTTalkContent.ChatFileMessage item)
	{
		if (! AppConfig.FeatureFlags.isOptionDownload())
		{
			MessageDialog.show(activity,
					4278190080L, 
					R.string.download_disable_message, 
					null).show();
			return;
		}

		if (Build.VERSION.SDK_INT >= 23)
		{
			if (!Permissions.isGranted(activity	, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				String permissions[] =new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE};
				Permissions.Options options = new Permissions.Options();
				String rationale  = String.format(activity.getResources().getString(R.string.permission_content), activity.getResources().getString(R.string.permission_external_stroage));
				options.setRationaleDialogTitle(activity.getResources().getString(R.string.permission_title));
				options.setSettingsDialogTitle(activity.getResources().getString(R.string.settings_title));
				options.setSettingsDialogMessage(rationale);

				Permissions.check(activity, permissions, null, options, new ChattbotPermissionCallbackAlt(this));
				return;
			}
		}

		// There are three cases: a running download opens a cancel sheet, a local copy opens in a
		// viewer app, and otherwise the user is asked whether to download.
		if (activity.fileDownloader.isDownloading(item)) {
			DownloadCancelFragment popup= DownloadCancelFragment.newInstance(activity.chatRoom.topic, item.messageId);
			popup.setListener(new ComposeBackPressListener(this));
			activity.navigator.push(popup, R.anim.slide_from_bottom, R.anim.hold);
		}
		else if (item.hasLocalFile())
		{
			try {
				String mimeType= FileLoader.getMimeType(item.fileName);
				if (AppLog.fileLogEnabled || AppLog.traceEnabled)
				{
					AppLog.info("ChattbotActivity", "onFile - LocalPath="+ item.getFileUri());				
					AppLog.info("ChattbotActivity", "onFile - mFilaName="+ item.fileName +", mimeType="+ mimeType);
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(item.getFileUri()), mimeType);
				// The receiving app is granted read access to the file URI, and if no app handles
				// the MIME type an error dialog is shown instead.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				activity.startActivity(intent);
			}
			catch (ActivityNotFoundException e) {
				MessageDialog.show(activity, 4278190080L, 
						R.string.error_attached_file_not_open, null).show();
			}
		}
		else
		{
			MessageDialog.show(activity, 4278190335L, 
					R.string.feed_deatil_download_file_question, 
					new FileOpenDialogListener2(this, item)
					).show();
		}
	}

	@Override
	public void onChattLongClick(View view, TTTalkContent.ChatMessage item) 
	{
		// Content type 1 is treated as a text message, whose menu offers copy before delete; every
		// other type gets delete only.
		if (item.contentType == 1)
		{
			TTTalkContent.ChatTextMessage textChatt= (TTTalkContent.ChatTextMessage)item;

			PopupMenu popup= new PopupMenu(activity);
			popup.addItem(new PopupMenu.PopupMenuItem(R.string.action_copy));
			popup.addItem(new PopupMenu.PopupMenuItem(R.string.action_delete));
			popup.setOnItemClickListener(new MessageMenuListener(this, item, textChatt));
			// The popup is placed one way for messages the current user sent and another way for
			// messages from others.
			popup.showAtLocation(view, activity.userId.equals(item.senderId)? 5: 3);
		}
		else
		{
			// Popup
			PopupMenu popup= new PopupMenu(activity);
			popup.addItem(new PopupMenu.PopupMenuItem(R.string.action_delete));
			popup.setOnItemClickListener(new ChattbotMenuSelectListener(this, item));
			popup.showAtLocation(view, activity.userId.equals(item.senderId)? 5: 3);
		}
	}
}
