/*
 * Tapping outside the member pop-up refreshes MemberPopActivity through onRefresh(); the click is
 * logged only when file logging is on.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.logging.AppLog;

class MemberPopOutsideClickListener implements View.OnClickListener {
	final MemberPopActivity activity;
	
	MemberPopOutsideClickListener(MemberPopActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (AppLog.fileLogEnabled) {
			AppLog.debug("MemberPopFragment", "setOnClickOutsideListener.onClick - clicked !!!");
		}
		activity.onRefresh();
	}
}
