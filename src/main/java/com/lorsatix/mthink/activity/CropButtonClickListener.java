package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.view.View;

import com.lorsatix.mthink.eumc.R;

/**
 * Done saves the crop and returns it; cancel closes the screen without a result.
 */
class CropButtonClickListener implements View.OnClickListener {
	final CropImageActivity activity;

	CropButtonClickListener(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_done) {
			activity.new SaveCropTask().execute();
		} else if (id == R.id.btn_cancel) {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.onRefresh();
		}
	}
}
