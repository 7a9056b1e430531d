/*
 * Lets the user crop an image from the intent's data URI into a square and returns the result.
 * onCreate checks the source and loads it into the crop view. SaveCropTask crops in the
 * background, saves the bitmap to a cache file and sets RESULT_OK with that URI, or
 * RESULT_CANCELED. onRefresh then closes the screen with a slide-down transition. Callers start it
 * through startForCrop, which passes the crop size and URI.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.MarkerListener;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.crop.CropImageView;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.util.TaskExecutor;

/**
*To enable the user to crop an image
*and return the cropped result
*
*/
public class CropImageActivity extends TTTalkActivity {
	
	private Uri sourceUri;
	private CropImageView cropImageView = null;
	private Button doneButton = null;
	private Button cancelButton = null;
	/**
	 * Edge length in pixels of the square output; defaults to AppConfig.feedImageHeight when the
	 * caller sends no size.
	 */
	private int cropSize;

	@Override
	public void onRefresh() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.crop_image_activity;
	}

	/**
	 * One listener serves both the done and cancel buttons.
	 */
	private View.OnClickListener clickListener = new CropButtonClickListener(this);

	@Override
	public int getRequestCode() {
		return 100;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		cropSize = intent.getIntExtra("tttalk_crop_size", AppConfig.feedImageHeight);
		sourceUri = intent.getData();
		
		// Without a source URI the activity finishes at once and sets up no views.
		if (sourceUri == null) {
			AppLog.warn("CropImageActivity", "onCreate - mSourceUri is NULL");
			finish();
			return;
		}

		if (FileLoader.getFileFromUri(sourceUri).exists()) {
			try {
				cropImageView = (CropImageView) ViewUtils.findView(this, R.id.crop_image_view);
				// A 1:1 aspect ratio keeps the crop area square, matching the cropSize by cropSize
				// bitmap saved later.
				cropImageView.setAspectRatio(1,1);
				cropImageView.setGuidelines(0);
				cropImageView.setImageUri(sourceUri);
			} catch (Exception e) {
				AppLog.error("CropImageActivity", "onCreate - Exception=" + e.getMessage(), e);
			}
		} else {
			AppLog.warn("CropImageActivity", "onCreate - bitmapFile isn't exist, path=" + sourceUri.toString());

			// A missing source file only shows an error dialog whose listener finishes the
			// activity; the buttons below are still wired.
			MessageDialog.show(this, 4278190080L, R.string.error_file_not_exist, new FinishOnConfirmListener(this)).show();
		}

		doneButton = (Button) ViewUtils.findView(this, R.id.btn_done);
		cancelButton = (Button) ViewUtils.findView(this, R.id.btn_cancel);

		doneButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Crops and saves off the main thread, then sets the activity result and closes on the main
	 * thread.
	 */
	class SaveCropTask extends AsyncTask<Void, Void, Uri> implements MarkerListener {

		@Override
		protected Uri doInBackground(Void... params) {
			Uri resultUri = null;
			try {
				Bitmap bitmap = cropImageView.getCroppedBitmap(cropSize, cropSize);
				resultUri = FileLoader.saveBitmapToOnceCache(bitmap);
				// The bitmap is recycled only after it has been written to the cache, so the saved
				// file is complete first.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				AppLog.error("CropImageActivity", "SaveCropTask - Exception=" + e.getMessage(), e);
			}
			// Null when cropping or saving throws, which onPostExecute turns into RESULT_CANCELED.
			return resultUri;
		}

		@Override
		protected void onPostExecute(Uri resultUri) {
			if (resultUri != null) {
				Intent intent = getIntent();
				// The launching intent is reused as the result, with its data replaced by the
				// cropped file's URI.
				intent.setData(resultUri);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED);
			}

			// Runs in both outcomes, so the screen always closes after a save attempt.
			onRefresh();
		}

		public void execute() {
			TaskExecutor.executeTask(this, new Void[0]);
		}
	}

	/**
	 * Started from the fragment, so the cropped URI arrives in that fragment's onActivityResult
	 * with the given requestCode.
	 */
	public static void startForCrop(Fragment fragment, Uri sourceUri, int cropSize, int requestCode) {
		Activity activity = fragment.getActivity();
		Intent intent = new Intent(activity, CropImageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tttalk_crop_size", cropSize);
		intent.setData(sourceUri);
		fragment.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}
}
