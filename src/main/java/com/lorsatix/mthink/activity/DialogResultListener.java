package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Handles the account page results shown from the settings menu.
 */
class DialogResultListener implements AccountPage.OnProfileChangeListener
{
	final SettingsMenuListener owner;
	final SettingsFragment target;
	
	DialogResultListener(SettingsMenuListener in, SettingsFragment fragment)
	{
		owner = in;
		target = fragment;
	}
	
	@Override
	public void onClose(AccountPage page)
	{
		owner.activity.onBackPressed();
	}
	
	@Override
	public void onPasswordChange(AccountPage page)
	{
		// Show password edit
		PasswordSettingsFragment dialog= PasswordSettingsFragment.newInstance();
		dialog.setListener(new ComposeBackPressListener(this));
		
		owner.activity.navigator.push(dialog, 
				R.anim.slide_to_left, 
				R.anim.slide_zoom_out);
	}
	
	@Override
	public void onProfileChanged(AccountPage page, TTTalkContent.UserInfo v)
	{
		// Called after profile change
		if (v != null)
		{
			target.updateProfile(v);
		}

		owner.activity.onBackPressed();			
	}
}
