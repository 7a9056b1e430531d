/*
 * Header layout for a sliding menu. Once its XML children are inflated, it caches the user photo,
 * name and dept views in public fields for callers to fill in.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class HeaderSlidingMenu extends RelativeLayout {
	
	public CircleImageView userPhotoImage;
	public TextView userNameText;
	public TextView userDeptText;

	public HeaderSlidingMenu(Context context) {
		super(context);
	}
	
	public HeaderSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public HeaderSlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * The public fields stay null until this runs. Callers must therefore wait for inflation to
	 * finish before writing to them.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		userPhotoImage = ViewUtils.findView(this, R.id.user_photo_image);
		userNameText = ViewUtils.findView(this, R.id.user_name_text);
		userDeptText = ViewUtils.findView(this, R.id.user_dept_text);
	}
}
