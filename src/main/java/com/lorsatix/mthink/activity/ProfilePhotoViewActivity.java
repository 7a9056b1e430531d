/*
 * Full-screen viewer for a user's profile photo, opened through start with the user's id. onCreate
 * finds the user in the channel store, shows the user's name in the title bar, and loads the image
 * on a background task. It also attaches gesture detectors to the image view: a single tap toggles
 * the title bar, a double tap switches between fit and about 2x zoom, a drag pans only while
 * zoomed, and a pinch scales from a running factor. Back and the title's left button both go
 * through onRefresh, which finishes with a slide-down animation.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.common.MarkerListener;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.view.TouchImageView;
import com.lorsatix.mthink.ui.view.animation.AnimatorSetCompat;
import com.lorsatix.mthink.ui.view.animation.PropertyAnimatorCompat;
import androidx.core.view.ViewCompat;
import com.lorsatix.mthink.util.TaskExecutor;

public class ProfilePhotoViewActivity extends TTTalkActivity {

	View titleLayout = null;
	private TextView titleText = null;
	private Button leftButton = null;
	TouchImageView photoView = null;
	/**
	 * Source of the user record looked up in onCreate.
	 */
	private TTTalkContent.ChannelStore contentStore = TTTalkContent.ChannelStore.getInstance();
	private RequestManager glideManager = null;
	private TTTalkContent.UserInfo currentMessage = null;
	/**
	 * Holds the latest fade animation. Each toggle with animation replaces it with a new one.
	 */
	AnimatorSetCompat animator = null;
	/**
	 * Tracks whether the title bar is meant to be shown. A single tap flips it.
	 */
	private boolean controlsVisible = true;

	private final float minScale = 1.0f;
	/**
	 * Running pinch scale. onScale multiplies it by each step's factor, so double-tap must reset
	 * it whenever it jumps the zoom. It starts at minScale.
	 */
	float currentScale = minScale;

	private class PhotoGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			setControlsVisible(controlsVisible == false, true);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			TouchImageView imageView = photoView;
			float currentDrawableScale = imageView.getScale();
			// The threshold is twice minScale. From 1.0 a double tap zooms to 2.1 at the tapped
			// point, and from 2.1 the next one returns to 1.0.
			if (currentDrawableScale > (minScale * 2)) {
				imageView.zoomTo(minScale);
				// After zooming out, the pinch base is set to minScale, matching the image's
				// scale and the field's starting value.
				currentScale = minScale;
			} else {
				imageView.zoomToPoint(minScale * 2.1f, e.getX(), e.getY());
				// The pinch base is moved to match the jump, so a later pinch continues from 2.1
				// instead of the old value.
				currentScale = minScale * 2.1f;
			}
			return true;
		}
		
		@Override
	    public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			TouchImageView imageView = photoView;
			float currentDrawableScale = imageView.getScale();
			// At minScale or below, drags are ignored, so a photo that fits the screen cannot be
			// pushed around.
			if(currentDrawableScale > minScale) {
				imageView.panBy(-distanceX, -distanceY);				
			}
			return true;
		}
	}

	private class PhotoScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning true tells the detector to keep delivering scale events for this gesture.
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The factors are multiplied together. For example, 2.1 times a step factor of 1.1
			// gives 2.31; this method sets no bound on the result.
			currentScale *= detector.getScaleFactor();
			photoView.zoomToPoint(currentScale, detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	@Override
	public void onRefresh() {
		// Leaving the screen uses a slide-to-bottom exit animation, the reverse of the entry
		// animation used in start.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
	}

	@Override
	public void onBackPressed() {
		onRefresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The key matches the one that start writes.
		String ckey = getIntent().getStringExtra("tttalk_fragment_user_id");
		
		glideManager = ImageLoader.getManager(this);

		titleLayout = ViewUtils.findView(this, R.id.title_layout);
		titleText = (TextView) ViewUtils.findView(this, R.id.title_title_text);
		leftButton = (Button) ViewUtils.findView(this, R.id.title_left_button);
		leftButton.setOnClickListener(clickListener);

		GestureDetector gestureDetector = new GestureDetector(this, new PhotoGestureListener());
		ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(this, new PhotoScaleListener());

		photoView = (TouchImageView) ViewUtils.findView(this, R.id.image_viewer);
		photoView.setOnTouchListener(new PhotoViewTouchListener(this, gestureDetector, scaleGestureDetector));

		// Controls start visible and are set directly, with no fade, when the screen opens.
		setControlsVisible(true, false);

		// If no user matches the id, the title stays unset and no image is loaded.
		currentMessage = contentStore.findUser(ckey);
		if(currentMessage != null) {
			titleText.setText(currentMessage.userName);
			new PhotoLoadTask().load();			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public static void start(Activity parent, String ckey) {
		Intent intent = new Intent(parent, ProfilePhotoViewActivity.class);
		// CLEAR_TOP reuses an existing instance of this activity in the task instead of stacking a
		// second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tttalk_fragment_user_id", ckey);
		parent.startActivity(intent);
		parent.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	private void setControlsVisible(boolean visible, boolean anim) {
		if(visible) {
			// The bar is made visible before the fade-in, otherwise the alpha change would not be
			// seen.
			titleLayout.setVisibility(View.VISIBLE);
		}

		controlsVisible = visible;

		if(anim) {
			animator = new AnimatorSetCompat();
			animator.playTogether(PropertyAnimatorCompat.ofFloat(titleLayout, "alpha", visible ? 1.0f : 0.0f));
			if(visible == false) {
				// When hiding with animation, the end of the fade is handed to
				// PhotoViewHideListener, so the bar stays in layout until then.
				animator.setListener(new PhotoViewHideListener(this));
			}
			animator.setDuration(200L);
			animator.start();
		} else {
			ViewCompat.setAlpha(titleLayout, visible ? 1.0f : 0.0f);
			if(visible == false) {
				// Without animation, hiding sets alpha to zero and removes the bar from layout at
				// once.
				titleLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getRequestCode() {
		return 140;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.profile_photo_view_activity;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.title_left_button) {
				onRefresh();
			}
		}
	};

	private class PhotoLoadTask extends AsyncTask<Void, Void, Bitmap> implements MarkerListener {

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The image URL is made absolute through ServerApi and loaded as a thumbnail bitmap
			// off the UI thread.
			return ImageLoader.loadThumbBitmap(glideManager, ServerApi.getAbsoluteUrl(currentMessage.imageUrl));
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A failed load returns null and leaves the viewer empty.
			if(result != null) {
				photoView.setBitmap(result, true);
			}
		}

		public void load() {
			// Started through TaskExecutor with no parameters.
			TaskExecutor.executeTask(this, new Void[0]);
		}
	}
}
// end of -> ProfilePhotoViewActivity.java
