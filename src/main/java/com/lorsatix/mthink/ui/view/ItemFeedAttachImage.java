/*
 * Feed image tile that sizes itself, its frame, the image and the video-play icon in code.
 * onFinishInflate reads a square tile size from AppConfig and two margins from dimension
 * resources. setMultiSize lays the tile out as one square of a row; setSingleSize stretches it to
 * the screen width. Both edit getLayoutParams() in place, so the view must already have layout
 * params from its parent before they are called.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.util.DisplayUtils;

public class ItemFeedAttachImage extends RelativeLayout {
	
	public ViewGroup frameLayout = null;
	public ImageView attachImage = null;
	public ImageView videoPlayIcon = null;
	
	private int imageHeight = 0;
	private int imageWidth = 0;
	private int horizontalMargin = 0;
	private int betweenMargin = 0;

	public ItemFeedAttachImage(Context context) {
		super(context);
	}
	
	public ItemFeedAttachImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public ItemFeedAttachImage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		Resources res = getResources();
		imageHeight = AppConfig.getFeedImageSize(res);
		// Tiles are square: the width is copied from the configured height.
		imageWidth = imageHeight;
		// getDimension returns pixels as a float, and the cast truncates, so 12.75 becomes 12.
		horizontalMargin = (int) res.getDimension(R.dimen.item_list_feed_left_right_margin);
		betweenMargin = (int) res.getDimension(R.dimen.feed_image_between_margin);
		
		frameLayout = ViewUtils.findView(this, R.id.frame_layout);
		attachImage = ViewUtils.findView(this, R.id.attach_image);
		videoPlayIcon = ViewUtils.findView(this, R.id.video_play_icon);
	}
	
	/**
	 * true gives a tile exactly imageWidth wide with no left padding. false adds betweenMargin as
	 * left padding and widens the view by the same amount, so the image keeps its size. For
	 * example, a 200 px tile with a 6 px gap becomes a 206 px view padded 6 px on the left.
	 */
	public void setMultiSize(boolean leftMargin) {
		if (leftMargin) {
			ViewGroup.LayoutParams param = getLayoutParams();
			param.width = imageWidth;
			param.height = imageHeight;
			setLayoutParams(param);
			
			setPadding(0, 0, 0, 0);
			
			RelativeLayout.LayoutParams frameParam = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			frameLayout.setLayoutParams(frameParam);
			// The left side gets no 1 px inset here; the other branch insets all four sides.
			frameLayout.setPadding(0, 1, 1, 1);
			
			// The image and the play icon receive the same params object, so both cover the same
			// square.
			FrameLayout.LayoutParams imageParam = 
					new FrameLayout.LayoutParams(imageWidth, imageHeight);
			attachImage.setLayoutParams(imageParam);
			videoPlayIcon.setLayoutParams(imageParam);
		}
		else {
			ViewGroup.LayoutParams param = getLayoutParams();
			param.width = imageWidth + betweenMargin;
			param.height = imageHeight;
			setLayoutParams(param);
			
			setPadding(betweenMargin, 0, 0, 0);
			
			RelativeLayout.LayoutParams frameParam = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			frameLayout.setLayoutParams(frameParam);
			frameLayout.setPadding(1, 1, 1, 1);
			
			FrameLayout.LayoutParams imageParam = 
					new FrameLayout.LayoutParams(imageWidth, imageHeight);
			attachImage.setLayoutParams(imageParam);
			videoPlayIcon.setLayoutParams(imageParam);
		}
	}
	
	/**
	 * Width comes from the screen, not from the parent, with horizontalMargin padding on both
	 * sides.
	 */
	public void setSingleSize() {
		int displayWidth = DisplayUtils.getScreenWidth(getResources());
		
		ViewGroup.LayoutParams param = getLayoutParams();
		param.width = displayWidth;
		param.height = imageHeight;
		setLayoutParams(param);
		
		setPadding(horizontalMargin, 0, horizontalMargin, 0);
		
		// -1 is MATCH_PARENT, so the frame and its children fill the padded width while the height
		// stays imageHeight.
		RelativeLayout.LayoutParams frameParam = new RelativeLayout.LayoutParams(-1, imageHeight);
		frameLayout.setLayoutParams(frameParam);
		frameLayout.setPadding(1, 1, 1, 1);
		
		FrameLayout.LayoutParams imageParam = 
				new FrameLayout.LayoutParams(-1, imageHeight);
		attachImage.setLayoutParams(imageParam);
		videoPlayIcon.setLayoutParams(imageParam);
	}
	
	
	/**
	 * GONE rather than INVISIBLE, so a hidden icon also gives up its space.
	 */
	public void setPlayIconVisible(boolean on) {
		if (on)
			videoPlayIcon.setVisibility(View.VISIBLE);
		else
			videoPlayIcon.setVisibility(View.GONE);
	}
	
}
