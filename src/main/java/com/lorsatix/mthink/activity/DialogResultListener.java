/*
 * Responds to the profile page's outcomes inside settings. Cancel goes back, and save pushes the
 * password settings page onto the settings page container. A profile change refreshes the settings
 * fragment's image when a user is given and then goes back.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

class DialogResultListener implements MyProfileFragment.OnProfileChangeListener
{
	final SettingsMenuListener owner;
	final SettingsFragment target;
	
	DialogResultListener(SettingsMenuListener in, SettingsFragment fragment)
	{
		owner = in;
		target = fragment;
	}
	
	@Override
	public void onCancel(MyProfileFragment page)
	{
		owner.settingsActivity.onBackPressed();
	}
	
	@Override
	public void onSave(MyProfileFragment page)
	{
		// Show password edit
		PasswordSettingsFragment dialog= PasswordSettingsFragment.newInstance();
		dialog.setPasswordChangeListener(new NavigationBackListener(this));
		
		owner.settingsActivity.pageContainer.push(dialog, 
				R.anim.slide_to_left, 
				R.anim.slide_zoom_out);
	}
	
	@Override
	public void onProfileChanged(MyProfileFragment page, TTTalkContent.UserInfo v)
	{
		// Called after profile change
		if (v != null)
		{
			target.updateProfileImage(v);
		}

		owner.settingsActivity.onBackPressed();			
	}
}
