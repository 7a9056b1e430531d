package com.lorsatix.mthink.ui.view.material.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library snack bar, keeping the error code of the request that failed, so that the retry
 * action knows which request to send again.
 */
public class SnackBar extends com.rey.material.widget.SnackBar {

	/** Called when the action button is pressed; the bar then dismisses itself. */
	public interface SnackBarListener {
		void onActionClick(SnackBar bar, int actionId);
	}

	private int error;

	public SnackBar(Context context) {
		super(context);
	}

	public SnackBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SnackBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getError() {
		return error;
	}

	public void setListener(final SnackBarListener listener) {
		actionClickListener(new OnActionClickListener() {
			@Override
			public void onActionClick(com.rey.material.widget.SnackBar bar, int actionId) {
				listener.onActionClick(SnackBar.this, actionId);
			}
		});
	}
}
