/*
 * Renders a hashtag as bold, colored, non-underlined clickable text and reports the tag to an
 * optional listener when clicked.
 */
package com.lorsatix.mthink.ui.hashtag;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.logging.AppLog;

public class TagLinkSpan extends ClickableSpan {

	public interface OnTagClickListener {
		/**
		 * 해쉬테그를 선택한 경우 호출된다.
		 */
		void onTagClicked(String tag);
	}

	/**
	 * 하이라이트 color
	 */
	private static final int highlightColor = Color.parseColor("#539b48");
	private String tag;
	private OnTagClickListener listener = null;

	public TagLinkSpan(String tag) {
		this.tag = tag;
	}

	public void setListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (AppLog.fileLogEnabled)
			AppLog.debug("TagLinkSpan", "onClick - mHashTag=" + tag);
		// Redraws now and again 100 ms later on the main handler, so the widget is drawn again
		// once the click has been handled.
		widget.invalidate();
		Runnable runnable = new InvalidateRunnable(this, widget);
		TTTalkApplication.mainHandler.postDelayed(runnable, 100L);
		// Without a listener, a click only redraws the widget.
		if (listener != null) {
			listener.onTagClicked(tag);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(highlightColor);
		ds.setTypeface(Typeface.DEFAULT_BOLD);
		ds.setUnderlineText(false);
	}
}
