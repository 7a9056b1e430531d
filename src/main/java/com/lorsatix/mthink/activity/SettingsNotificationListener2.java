/*
 * Acts on requests from the notification settings page inside the settings activity. It goes back
 * when the group is missing, and pushes ringtone, group and invite pages with slide animations.
 * When settings change, it stores the new flag bits, either for one channel or globally. It then
 * posts only the bits that differ from the stored ones to the server, as "1" or "0" values, and
 * goes back.
 */
package com.lorsatix.mthink.activity;

import android.content.SharedPreferences;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONException;
import org.json.JSONObject;

class SettingsNotificationListener2 implements SettingsNotificationFragment.SettingsNotificationListener
{
	final SettingsActivity activity;
	
	SettingsNotificationListener2( SettingsActivity activity ) {
		this.activity = activity;
	}
	
	@Override
	public void onGroupMissing(SettingsNotificationFragment fragment) {
		activity.onBackPressed();
	}
	
	@Override
	public void onRingtoneChosen( SettingsNotificationFragment fragment, String channelId ) {
		
		String ringtone = null;
		
		// A null channelId means the global setting, which takes the stored default
		// ringtone.
		if ( channelId == null ) {
			ringtone = activity.settingsStore.getRingtone();
		} else {
			ringtone = activity.settingsStore.getChannel(channelId).getRingtone();
		}
		
		// The themed variant is chosen whenever the calling page uses the group theme; both
		// variants get the channel id and its current ringtone.
		RingtoneSettingsFragment ringtoneFragment = 	
		fragment.isGroupTheme() 
		? RingtoneSettingsFragment.newInstanceWithTheme( channelId, ringtone )
		: RingtoneSettingsFragment.newInstance( channelId, ringtone );

		// The callback keeps the channel id and the calling page.
		ringtoneFragment.setCallback(new RingtoneChangeListener(this, channelId, fragment));

		activity.pageContainer.push(ringtoneFragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
	}
	
	@Override
	public void onSettingsChanged(SettingsNotificationFragment fragment, String channelId, int flags) {
		// Detaches this listener from the fragment before the page is popped.
		fragment.setListener((SettingsNotificationFragment.SettingsNotificationListener) null);
		
		if ( channelId != null )
		{
			TTTalkContent.ChannelInfo channel = activity.settingsStore.getChannel(channelId);
				
			int prevFlags = channel.getNotification();			
			// The XOR keeps only the bits that changed. Example: stored 5 (bits 1 and 4) and new 4
			// give diff 1, so only pushAlarmYn is sent.
			int diffFlags = prevFlags ^ flags;
			
			// The new flags are stored before the JSON is built, so the channel getters below are
			// read after the update.
			activity.settingsStore.setChannelIntValue( channel, flags );

			try
			{
				JSONObject json = new JSONObject();
				final String ON = "1", OFF = "0";
				
				if ( ( diffFlags & 1 ) != 0 )
				{
					json.put("pushAlarmYn", activity.settingsStore.getChannel(channelId).isPushAlarmOn() ? ON : OFF);
				}
				
				if ( ( diffFlags & 4 ) != 0 )
				{
					json.put("feedAlarmYn", activity.settingsStore.getChannel(channelId).isFeedAlarmOn() ? ON : OFF);
				}
				
				if ( ( diffFlags & 8 ) != 0 )
				{
					json.put("cmntAlarmYn", activity.settingsStore.getChannel(channelId).isCommentAlarmOn() ? ON : OFF);
				}
				
				if ( ( diffFlags & 0x20 ) != 0 )
				{
					json.put("chatAlarmYn", activity.settingsStore.getChannel(channelId).isChatAlarmOn() ? ON : OFF);
				}
				
				if ( AppLog.fileLogEnabled )
					AppLog.debug( "SettingsActivity", "onNotificationChanged - json GroupAlaram =" + json.toString() );
				
				// An empty JSON object is still posted when no tracked bit changed.
				activity.postUserOptionWithKey( channelId, json.toString() );
			}
			catch (JSONException e)
			{
				AppLog.warn( "SettingsActivity", "onNotificationChanged - Exception=" + e.getMessage(), e );
			}
		} else {
			SharedPreferences.Editor editor = activity.settingsStore.edit();
			
			int prevFlags = activity.settingsStore.getNotificationFlags();
			int diffFlags = prevFlags ^ flags;
			
			// The new flags are committed before the getters below are read.
			activity.settingsStore.setNotificationFlags(editor, flags);
			activity.settingsStore.commitOrApply(editor);
			
			JSONObject json = new JSONObject();
			JSONObject settings = new JSONObject();			
			
			final String ON = "1", OFF = "0";

			try
			{				
				// Each changed bit adds its key with the current state as "1" or "0"; unchanged
				// bits are left out.
				if ( ( diffFlags & 1 ) != 0 )
				{
					settings.put("pushOnOff", activity.settingsStore.isNotifySound() ? ON : OFF);
				}
				
				if ( ( diffFlags & 2 ) != 0 )
				{
					settings.put("vibOnOff", activity.settingsStore.isNotifyVibrate() ? ON : OFF);
				}

				if ( ( diffFlags & 4 ) != 0 )
				{
					settings.put("feedAlarmYn", activity.settingsStore.isNotifyLed() ? ON : OFF);
				}
				
				if ( ( diffFlags & 8 ) != 0 )
				{
					settings.put("cmntAlarmYn", activity.settingsStore.isNotifyBadge() ? ON : OFF);
				}
				
				if ( ( diffFlags & 0x20 ) != 0 )
				{
					settings.put("chatAlarmYn", activity.settingsStore.isNotifyPreview() ? ON : OFF);
				}

				// The global options are nested under "userOption", while the channel options
				// above are sent flat with the channel key.
				json.put("userOption", settings);
				
				if ( AppLog.fileLogEnabled )
					AppLog.debug( "SettingsActivity", "onNotificationChanged - userOption=" + json.toString() );
				
				activity.postUserOption(json.toString());
			}
			catch (JSONException e)
			{
				AppLog.warn( "SettingsActivity", "onNotificationChanged - Exception=" + e.getMessage(), e );
			}
				
			// If the settings page (id 16) is on the stack, its notification state is refreshed
			// from the sound setting.
			if ( activity.pageContainer.size() != 0 )
			{
				SettingsFragment settingsFragment = (SettingsFragment)activity.pageContainer.findById(16);
				
				if ( settingsFragment != null )
				{
					settingsFragment.updateNotificationState( activity.settingsStore.isNotifySound() );
				}
			}
		}
		
		// Both branches leave the page afterwards.
		activity.onBackPressed();
	}
	
	@Override
	public void onRingtoneRequested( SettingsNotificationFragment fragment, String channelId ) {
		// The pushed page's listener keeps the calling fragment and the channel id.
		GroupMakeFragment makeFragment = GroupMakeFragment.newInstance(channelId);
		makeFragment.setListener(new ShareTargetListener(this, fragment, channelId));
		activity.pageContainer.push(makeFragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
	}
	
	@Override
	public void onSwitchChanged( SettingsNotificationFragment fragment, String channelId, boolean themeGroup ) {
		// The themed invite page is used for theme groups, the plain one otherwise. Both share the
		// same back-press listener.
		if ( themeGroup ) {
			GroupInviteFragment inviteFragment = GroupInviteFragment.createThemedForGroup(channelId);
			inviteFragment.setListener(new BackPressListener5(this));
			
			activity.pageContainer.push(inviteFragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
			return ;
		}
		
		GroupInviteFragment inviteFragment = GroupInviteFragment.createForGroup(channelId);
		inviteFragment.setListener(new BackPressListener5(this));
		
		activity.pageContainer.push(inviteFragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
	}
}
