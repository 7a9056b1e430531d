/*
 * Handles clicks on the profile photo screen; only the title's left button acts, calling the
 * activity's onRefresh.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class ProfilePhotoClickListener implements View.OnClickListener {

	final ProfilePhotoViewActivity activity;
	
	ProfilePhotoClickListener(ProfilePhotoViewActivity ref) {
		activity = ref;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		
		case R.id.title_left_button:

			activity.onRefresh();
			
			break;
		}
	}
}
