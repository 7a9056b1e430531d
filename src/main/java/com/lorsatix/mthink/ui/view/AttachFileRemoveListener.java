/*
 * Click handler for an ItemComposeAttachFile that reports that item as removed to the item's
 * listener, and does nothing when no listener is set.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class AttachFileRemoveListener implements View.OnClickListener {

	final ItemComposeAttachFile file;
	
	AttachFileRemoveListener(ItemComposeAttachFile file) {
		this.file = file;
	}
	
	@Override
	public void onClick(View v) {
		if (file.listener != null) {
			file.listener.onFileRemoved(file);
		}
	}

}
