/*
 * Turns a map snapshot into a place attachment. The bitmap is saved to a temporary cache file. The
 * file details, the trimmed address and the activity's coordinates then fill a FeedAttachPlace,
 * which is put on the activity's intent as its OK result.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.store.TTTalkContent;
import com.google.android.gms.maps.GoogleMap;

class PlaceImageCallback implements GoogleMap.SnapshotReadyCallback {
	final MapImageRunnable owner;

	PlaceImageCallback(MapImageRunnable runnable) {
		owner = runnable;
	}

	public void onSnapshotReady(Bitmap bitmap) {
		FileLoader.FileImage image = FileLoader.saveBitmapToTempCache(bitmap);
		// If saving the bitmap fails, no result is set and onRefresh is not called.
		if (image != null) {
			TTTalkContent.FeedAttachPlace place = new TTTalkContent.FeedAttachPlace();
			place.localPath = image.path;
			place.fileName = image.name;
			place.fileSize = image.size;
			place.height = image.height;
			place.width = image.width;
			place.address = owner.text.trim();
			place.latitude = owner.host.activity.latitude;
			place.longitude = owner.host.activity.longitude;
			Intent intent = owner.host.activity.getIntent();
			intent.putExtra(MapActivity.PLACE_EXTRA, place);
			owner.host.activity.setResult(Activity.RESULT_OK, intent);
			// onRefresh runs only after setResult, so the result is already in place when it runs.
			owner.host.activity.onRefresh();
		}
	}
}
