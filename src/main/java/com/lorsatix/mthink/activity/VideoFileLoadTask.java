/*
 * Loads a picked video for FeedComposeActivity in two phases. First, a thumbnail is written to the
 * temp cache on a worker thread; then, on the main thread, the file's extension is checked before
 * the video is added. A missing thumbnail or an empty or unsupported extension shows a message
 * dialog instead.
 */
package com.lorsatix.mthink.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import java.io.File;

class VideoFileLoadTask extends AsyncTask<Void, Void, FileLoader.FileImage> {
	final FeedComposeActivity activity;
	final Uri uri;

	VideoFileLoadTask(FeedComposeActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}
	
	@Override
	protected FileLoader.FileImage doInBackground(Void... params) {
		final FileLoader.FileImage image = FileLoader.saveVideoThumbToTempCache(uri);
		return image;
	}
	
	@Override
	protected void onPostExecute(FileLoader.FileImage image) {
		final File src = FileLoader.getFileFromUri(uri);
		final String path = Uri.fromFile(src).toString();
		final String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		if (image == null 
				|| TextUtils.isEmpty(extension)
				|| !activity.isVideoExtension(extension)) {
			final String message = String.format("Not support video file format [%s]", extension);
			final AppDialog dialog = MessageDialog.show(activity, 4278190080L, message, null);
			dialog.show();
			return;
		}
		
		activity.addVideo(image, src);
	}
}
