/*
 * Renders a user name as bold, colored, non-underlined clickable text and passes the user id to an
 * optional listener when tapped.
 */
package com.lorsatix.mthink.ui.hashtag;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorsatix.mthink.logging.AppLog;

public class UserLinkSpan extends ClickableSpan {

	public interface OnUserClickListener {
		/**
		 * 사용자를 선택한 경우 호출된다.
		 */
		void onUserClicked(String userId);
	}

	/**
	 * 하이라이트 color
	 */
	private static final int highlightColor = Color.parseColor("#539b48");
	/**
	 * Only userId reaches the listener; userName appears only in the debug log.
	 */
	private String userId;
	private String userName;
	private OnUserClickListener listener = null;

	public UserLinkSpan(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public void setOnUserClickListener(OnUserClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (AppLog.fileLogEnabled)
			AppLog.debug("TagLinkSpan", "onClick - mUserId=" + userId + ", mUserName=" + userName);
		// With no listener set, a click does nothing beyond logging when file logging is on.
		if (listener != null) {
			listener.onUserClicked(userId);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(highlightColor);
		ds.setTypeface(Typeface.DEFAULT_BOLD);
		ds.setUnderlineText(false);
	}
}
