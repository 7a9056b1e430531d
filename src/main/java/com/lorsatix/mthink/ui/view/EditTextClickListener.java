/*
 * Removes a recipient when the user clicks its view; the clicked view must be a TextView.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;
import android.widget.TextView;

class EditTextClickListener implements View.OnClickListener {

	final EditTextRecipient recipient;

	EditTextClickListener(EditTextRecipient recipient) {
		this.recipient = recipient;
	}

	@Override
	public void onClick(View view) {
		// The cast needs the view to be a TextView, so only recipient views should get this
		// listener.
		TextView tv = (TextView) view;

		if (tv != null) {
			recipient.removeRecipient(tv);
		}
	}

}
