/*
 * Passes a tap to the place's listener as a removal request, and ignores the tap when the place
 * has no listener.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class AttachPlaceRemoveListener implements View.OnClickListener {

	final ItemComposeAttachPlace place;
	
	AttachPlaceRemoveListener(ItemComposeAttachPlace place) {
		this.place = place;
	}
	
	@Override
	public void onClick(View v) {
		if (place.listener != null) {
			place.listener.onPlaceRemoved(place);
		}
	}

}
