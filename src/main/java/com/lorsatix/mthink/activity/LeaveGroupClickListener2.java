package com.lorsatix.mthink.activity;

/**
 * The leave button of a group's second leader (role 2): the same confirmation as a member's, whose
 * listener leaves the group.
 */
class LeaveGroupClickListener2 extends LeaveGroupClickListener
{
	LeaveGroupClickListener2( SettingsNotificationFragment host ) {
		super(host);
	}
}
