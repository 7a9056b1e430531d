/*
 * Reports changes in this text field's height: each measure pass compares the height from the last
 * layout with the height recorded at the previous pass. It logs when the height grew, and notifies
 * the resize listener whenever the recorded height is nonzero. It then stores the height and
 * leaves measuring to EditText.
 */
package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lorsatix.mthink.logging.AppLog;

public class EditTextInputChatt extends EditText {
	/**
	 * Height seen at the previous measure pass; 0 until the view has been laid out.
	 */
	private int mHeight = 0;
	private OnResizeListener resizeListener = null;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightResize = 0;
		// getHeight returns the size from the last layout, not the result of the measure that is
		// about to run.
		heightResize = getHeight();
		if (mHeight != 0) {
			if (heightResize > mHeight) {
				// EDIT TEXT height change resized
				AppLog.debug("EditTextInputChatt", "onMeasure - mHeight=" + mHeight + ", heightResize=" + heightResize);
			}
			// Called whether the height grew, shrank or stayed the same.
			if (resizeListener != null) {
				resizeListener.onResize(this);
			}
		}
		mHeight = heightResize;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setOnResizeListener(OnResizeListener listener) {
		this.resizeListener = listener;
	}
	
	public interface OnResizeListener {
		public void onResize(EditTextInputChatt ditText);
	}

	public EditTextInputChatt(Context context) {
		super(context);
	}
	
	public EditTextInputChatt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EditTextInputChatt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
