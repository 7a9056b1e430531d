/*
 * While the switch is on, the event's start and end time fields are disabled, and they are enabled
 * again when it is turned off.
 */
package com.lorsatix.mthink.ui.view;

import com.rey.material.widget.Switch;

class ComposeEventSwitchListener implements Switch.OnCheckedChangeListener {

	final ItemComposeEvent event;
	
	ComposeEventSwitchListener(ItemComposeEvent event) {
		this.event = event;
	}
	
	@Override
	public void onCheckedChanged(Switch switchEvt, boolean isOn) {
		event.startTimeText.setEnabled(!isOn);
		event.endTimeText.setEnabled(!isOn);
	}

}
