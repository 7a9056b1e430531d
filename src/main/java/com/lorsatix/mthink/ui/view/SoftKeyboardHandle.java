package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorsatix.mthink.logging.AppLog;

/**
 * Detects the soft keyboard from height changes in onMeasure, so it only works when the keyboard
 * resizes this view.
 */
public class SoftKeyboardHandle extends LinearLayout {

	// To check the soft keyboard is showed or not in this time.
    private boolean keyboardShown;
    
	/**
	 * Listener notified when the soft keyboard is shown or hidden.
	 */
    private OnKeyboardChangeListener keyboardListener;
	
	public SoftKeyboardHandle(Context context) {
		super(context);
	}

	public SoftKeyboardHandle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public SoftKeyboardHandle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	
	public boolean isKeyboardShown() {
		return keyboardShown;
	}
	
    /**
     * Processes a key event before it is processed by the current focused view. Checking key to
     * execute the event.
     *
     * @param event the KeyEvent object that we're dispatching
     *
     * @return true if the event was handled, false otherwise
     */
	@Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // If back key is being pressed and the soft keyboard is showing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyboardShown) {

            // Reset value to indicate soft keyboard is not showing.
            keyboardShown = false;
            if (AppLog.fileLogEnabled) {
            	AppLog.info("MTHINK", "dispatchKeyEventPreIme - mIsShownKeyboard=true");
            }

            // If the listener event was registry.
            if (keyboardListener != null) {
                // Back closes the keyboard before the focused view sees the key, so the hide is
                // reported here on key up.
                keyboardListener.onKeyboardHidden();
            }
        }

        // The event is always passed on, so the keyboard still closes normally.
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Processes measure event at view group level to decide the size of each view or group.
     * Override the method to measure the size of itself and each of its descendants.
     * 1. Check height conditions.
     * 2. Measure layout size.
     */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMeasured = View.MeasureSpec.getSize(heightMeasureSpec);

        // getHeight() is the last laid-out height and the spec is the new proposal. For example, a
        // height of 1800 shrinking to a proposed 1100 means the keyboard opened. On the first pass
        // getHeight() is 0, so nothing is reported as shown.
        int heightActual = getHeight();

        // If current height greater than measured height, keyboard will be showing.
        if (heightActual > heightMeasured) {
            // Listeners are notified only on a change of state, not on every measure pass.
            if (keyboardShown == false) {
                // Set value to be true to indicate that keyboard is showing.
                keyboardShown = true;

                // Send notification to listener the keyboard was shown.
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardShown();
                }
            }
        } else if (heightActual < heightMeasured) {
            // If the back key has already cleared the flag, the growth seen here does not report a
            // second hide.
            if (keyboardShown) {
            	if (AppLog.fileLogEnabled) {
            		AppLog.info("MTHINK", "onMeasure - mIsShownKeyboard=true, (heightActual < heightPropose)");
            	}
                keyboardShown = false;

                if (keyboardListener != null) {
                    keyboardListener.onKeyboardHidden();
                }
            }
        }

        // Must still run, or the view is left without a measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener l) {
        keyboardListener = l;
    }

    /**
     * Both callbacks run on the UI thread, during measure or key dispatch.
     */
    public static interface OnKeyboardChangeListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }
}
