/*
 * Handles taps inside FeedListFragment's feed items: the sender's photo, the photo's original, and
 * an attachment. A photo tap opens either a profile viewer built from the cached bitmap or the
 * sender's channel, depending on the feed type. Image attachments open an image viewer from the
 * cached thumbnail. Other attachments go to an installed video player, or a dialog is shown when
 * none is found.
 */
package com.lorsatix.mthink.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.ImageViewer;
import com.lorsatix.mthink.common.ProfileViewer;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.util.TaskExecutor;

class FeedPhotoClickListener2 implements FeedListFragment.PhotoClickListener {
	final FeedListFragment fragment;
	
	FeedPhotoClickListener2(FeedListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClickPhoto(ImageView v, TTTalkContent.Feed member) {
		int feedType = member.feedType;
		// Types 0 and 2 open the profile viewer; every other type opens the channel for member.senderId.
		switch (feedType) {
		case 0:
		case 2:
			final TTTalkContent.UserInfo userInfo = fragment.contentStore.findUser(member.senderId);
			// Nothing is shown when the sender is unknown to the content store or has no cached
			// bitmap for this view.
			if (userInfo != null) {
				final Bitmap bmp = fragment.imageCache.getDrawableBitmap(member.senderId, v);
				if (bmp != null) {
					final ProfileViewer panelView = ProfileViewer.getInstance();
					panelView.attach(fragment.activity);
					panelView.show(fragment.requestManager, v, bmp, userInfo);
				}
			}
			break;
			
		default:
			ChannelActivity.startWithChannelId(fragment.activity, member.senderId);
		}
	}

	@Override
	public void onClickPhotoOriginal(ImageView v, TTTalkContent.Feed member) {
		// Only logs; no viewer opens for this tap.
		AppLog.error("FeedListFragment", "onClickPhotoOriginal - not show the profile, feedType=" + member.feedType);
	}

	@Override
	public void onClickAttachment(ImageView v, TTTalkContent.Feed member, TTTalkContent.FeedAttachment attach) {
		try {
			// Content type 20 is treated as an image and the attachment is cast to
			// FeedAttachImage; every other type takes the video path.
			if (attach.getContentType() == 20) {
				final Bitmap thumbnail = fragment.imageCache.getDrawableBitmap(attach.getUrl(), v);
				if (thumbnail != null) {
					ImageViewer photoView = ImageViewer.getInstance();
					photoView.attach(fragment.activity);
					photoView.show(v, thumbnail, member, (TTTalkContent.FeedAttachImage) attach, fragment.imageProvider);
				} else {
					if (AppLog.fileLogEnabled) {
						AppLog.error("FeedListFragment", "onPhoto - thumbnail is NULL");
					}
				}
			} else {
				if (TaskExecutor.hasVideoPlayer(fragment.activity)) {
					final String url = attach.getUrl();
					// Dots are stripped from the extension, so an extension returned as ".mp4"
					// gives the MIME type "video/mp4".
					final String extension = FileLoader.getFileExtension(attach.fileName).replace(".", "");
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "video/" + extension);
					fragment.activity.startActivity(intent);
				} else {
					final MessageDialog.MessageDialogListener listener = new AttachmentOpenListener(this, attach);
					final AppDialog dialog = MessageDialog.show(fragment.activity, 4278190335L, R.string.message_play_vide_question, listener);
					dialog.show();
				}
			}
		} catch (Exception e) {
			// Any exception here, including a failed cast or a failed activity start, is logged
			// and the tap is dropped.
			AppLog.warn("FeedListFragment", "onBindViewHolder - Exception=" + e.getMessage(), e);
		}
	}
}
