package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that asks a callback whether its content can still scroll up, for content
 * (such as a web view) that the layout cannot judge by itself.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

	public interface CanChildScrollUpCallback {
		boolean canChildScrollUp();
	}

	private CanChildScrollUpCallback canChildScrollUpCallback;

	public CustomSwipeRefreshLayout(Context context) {
		super(context);
	}

	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanChildScrollUpCallback(CanChildScrollUpCallback callback) {
		canChildScrollUpCallback = callback;
	}

	@Override
	public boolean canChildScrollUp() {
		if (canChildScrollUpCallback != null) {
			return canChildScrollUpCallback.canChildScrollUp();
		}
		return super.canChildScrollUp();
	}
}
