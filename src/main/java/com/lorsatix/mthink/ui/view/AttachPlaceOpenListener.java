/*
 * Passes a tap on an attached place to that place's listener as a selection, and ignores the tap
 * when no listener is set.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class AttachPlaceOpenListener implements View.OnClickListener {

	final ItemComposeAttachPlace place;
	
	AttachPlaceOpenListener(ItemComposeAttachPlace place) {
		this.place = place;
	}
	
	@Override
	public void onClick(View v) {
		if (place.listener != null) {
			place.listener.onPlaceSelected(place);
		}
	}

}
