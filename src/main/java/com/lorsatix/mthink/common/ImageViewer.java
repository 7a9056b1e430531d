package com.lorsatix.mthink.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.ClippingImageView;
import com.lorsatix.mthink.ui.view.animation.AnimatorSetCompat;
import com.lorsatix.mthink.ui.view.animation.PropertyAnimatorCompat;
import com.lorsatix.mthink.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that shows a photo full screen in a window over the attached activity. The photo grows
 * out of the tapped thumbnail when it opens and shrinks back into it when back closes the viewer.
 */
public class ImageViewer {

	/**
	 * One photo the viewer can show.
	 */
	public interface ImageRequest {
		String getKey();
		int getHeight();
		String getText();
		int getWidth();
		String getFileName();
		long getTimestamp();
		String getUrl();
		String getSourceUrl();
	}

	/**
	 * Finds the on-screen thumbnail of a photo, so closing can shrink the photo back into it.
	 */
	public interface BackListener {
		ImageView getImageView(ImageRequest request);
		Bitmap getBitmap(ImageRequest request);
	}

	/**
	 * One drawing slot of the backdrop.
	 */
	static class Slot {
		final ImageReceiver receiver = new ImageReceiver();
	}

	private static volatile ImageViewer instance;

	Activity context;
	RequestManager imageContext;

	FrameLayout rootView;
	PhotoBackdrop backdrop;
	ClippingImageView photoView;
	FrameLayout headerView;

	/** The view faded out by the animation held in slotKey. */
	View slotView;
	Object slotKey;

	Slot topSlot;
	Slot bottomSlot;

	ArrayList<ImageRequest> imageItems = new ArrayList<>();
	int currentPosition;

	/** 0 means idle; any other value means an open or close animation is running. */
	int state;
	/** Nonzero from the start of the open animation until the full image is drawn. */
	long openedAt;
	Runnable pendingOpen;
	float fitScale = 1.0f;

	private long animationStart;
	private boolean showing;
	private BackListener listener;
	private WindowManager.LayoutParams windowParams;

	public static ImageViewer getInstance() {
		ImageViewer inst = instance;
		if (inst == null) {
			synchronized (ImageViewer.class) {
				inst = instance;
				if (inst == null) {
					inst = new ImageViewer();
					instance = inst;
				}
			}
		}
		return inst;
	}

	/**
	 * Builds the viewer's views for the activity. Attaching the same activity again keeps them.
	 */
	public void attach(Activity activity) {
		if (this.context == activity) return;

		this.context = activity;
		this.imageContext = ImageLoader.getManager(activity);

		rootView = new FrameLayout(activity);
		rootView.setFocusable(false);

		backdrop = new PhotoBackdrop(activity);
		backdrop.setBackgroundColor(0xff000000);
		rootView.addView(backdrop, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		photoView = new ClippingImageView(activity);
		photoView.setVisibility(View.GONE);
		rootView.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

		headerView = new FrameLayout(activity);
		View.OnClickListener clickListener = new DownloadClickListener(this);
		ImageButton closeButton = new ImageButton(activity);
		closeButton.setId(R.id.title_left_button);
		closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeButton.setBackgroundColor(0);
		closeButton.setOnClickListener(clickListener);
		headerView.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		ImageButton saveButton = new ImageButton(activity);
		saveButton.setId(R.id.title_right_button);
		saveButton.setImageResource(android.R.drawable.ic_menu_save);
		saveButton.setBackgroundColor(0);
		saveButton.setOnClickListener(clickListener);
		headerView.addView(saveButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		rootView.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		slotView = headerView;

		topSlot = new Slot();
		topSlot.receiver.setContext(activity);
		topSlot.receiver.setView(backdrop);

		windowParams = new WindowManager.LayoutParams();
		windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		windowParams.format = -3;
		windowParams.gravity = Gravity.TOP;
		windowParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		// Not focusable, so the back key still goes to the activity, which closes the viewer.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * Opens a feed photo; the viewer holds the feed's photos, or only this one when it is not
	 * among them.
	 */
	public void show(ImageView srcView, Bitmap thumbnail, TTTalkContent.Feed feed, ImageRequest request, BackListener listener) {
		ArrayList<ImageRequest> items = new ArrayList<>();
		if (feed != null) {
			items.addAll(feed.getAttachImages());
		}
		show(srcView, thumbnail, items, request, listener);
	}

	/**
	 * Opens a photo of the chat room with the given topic.
	 */
	public void show(ImageView srcView, Bitmap thumbnail, String roomTopic, ImageRequest request, BackListener listener) {
		show(srcView, thumbnail, new ArrayList<ImageRequest>(), request, listener);
	}

	private void show(ImageView srcView, Bitmap thumbnail, List<ImageRequest> items, ImageRequest request, BackListener listener) {
		if (context == null || request == null || isBusy()) return;

		try {
			if (rootView.getParent() != null) {
				((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(rootView);
			}
		} catch (Exception e) {
			AppLog.warn("ImageViewer", "openPhoto - Exception=" + e.getMessage(), e);
		}
		lockWindow();
		try {
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(rootView, windowParams);
		} catch (Exception e) {
			AppLog.warn("ImageViewer", "openPhoto - Exception=" + e.getMessage(), e);
			return;
		}

		this.listener = listener;
		imageItems.clear();
		imageItems.addAll(items);
		currentPosition = imageItems.indexOf(request);
		if (currentPosition < 0) {
			imageItems.clear();
			imageItems.add(request);
			currentPosition = 0;
		}
		showing = true;
		state = 1;

		// The full image loads into the top slot while the thumbnail plays the open animation.
		topSlot.receiver.setVisible(false, false);
		topSlot.receiver.setDrawable(null);
		topSlot.receiver.setImageUri(request.getUrl());

		slotKey = null;
		headerView.setAlpha(1.0f);
		headerView.setVisibility(View.INVISIBLE);
		headerView.getViewTreeObserver().addOnPreDrawListener(new RotationMarginListener(this));

		int[] location = new int[2];
		srcView.getLocationInWindow(location);
		Rect rect = new Rect();
		srcView.getLocalVisibleRect(rect);

		int width = Math.max(srcView.getWidth(), 1);
		int height = Math.max(srcView.getHeight(), 1);
		// The thumbnail is scaled to fit the screen below the status bar.
		fitScale = Math.min((float) DisplayUtils.screenSize.x / width,
				(float) (DisplayUtils.screenSize.y - DisplayUtils.statusBarHeight) / height);

		photoView.setImageBitmap(thumbnail);
		photoView.setVisibility(View.VISIBLE);
		photoView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		ViewGroup.LayoutParams params = photoView.getLayoutParams();
		params.width = width;
		params.height = height;
		photoView.setLayoutParams(params);
		photoView.setPivotX(0.0f);
		photoView.setPivotY(0.0f);
		photoView.setScaleX(1.0f);
		photoView.setScaleY(1.0f);
		photoView.setTranslationX(location[0]);
		photoView.setTranslationY(location[1] - DisplayUtils.statusBarHeight);
		backdrop.setAlpha(0.0f);

		animationStart = System.currentTimeMillis();
		backdrop.getViewTreeObserver().addOnPreDrawListener(new PhotoOpenPreDrawListener(this, params, rect, srcView, currentPosition));
	}

	/**
	 * Closes the viewer. Animated, the photo shrinks back into its thumbnail when that is still on
	 * screen, and otherwise fades out.
	 */
	public void hide(boolean animated) {
		if (context == null || !showing || isBusy()) return;

		if (!animated) {
			releaseWindow(context);
			new PhotoViewerCleanup(this).run();
			return;
		}

		state = 1;
		lockWindow();
		animationStart = System.currentTimeMillis();

		AnimatorSetCompat headerAnimator = new AnimatorSetCompat();
		headerAnimator.playTogether(PropertyAnimatorCompat.ofFloat(headerView, "alpha", 0.0f));
		headerAnimator.setDuration(200);
		headerAnimator.setListener(new ViewerSlotClearer(this));
		slotKey = headerAnimator;
		headerAnimator.start();

		ImageRequest item = currentPosition < imageItems.size() ? imageItems.get(currentPosition) : null;
		ImageView target = (item != null && listener != null) ? listener.getImageView(item) : null;
		Bitmap bitmap = topSlot.receiver.getBitmap();
		if (bitmap == null && item != null && listener != null) {
			bitmap = listener.getBitmap(item);
		}

		AnimatorSetCompat animator = new AnimatorSetCompat();
		if (target != null && bitmap != null && target.getWidth() > 0 && target.getHeight() > 0) {
			int[] location = new int[2];
			target.getLocationInWindow(location);
			Rect rect = new Rect();
			target.getLocalVisibleRect(rect);
			int clipTop = rect.top < 0 ? 0 : rect.top;
			int clipBottom = target.getHeight() - rect.bottom;
			if (clipBottom < 0) clipBottom = 0;

			// The photo starts where the backdrop draws it, at the fitted scale.
			float scale = Math.min((float) DisplayUtils.screenSize.x / target.getWidth(),
					(float) (DisplayUtils.screenSize.y - DisplayUtils.statusBarHeight) / target.getHeight());
			ViewGroup.LayoutParams params = photoView.getLayoutParams();
			params.width = target.getWidth();
			params.height = target.getHeight();
			photoView.setLayoutParams(params);
			photoView.setImageBitmap(bitmap);
			photoView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			photoView.setScaleX(scale);
			photoView.setScaleY(scale);
			photoView.setTranslationX((DisplayUtils.screenSize.x - target.getWidth() * scale) / 2);
			photoView.setTranslationY((DisplayUtils.screenSize.y - DisplayUtils.statusBarHeight - target.getHeight() * scale) / 2);
			photoView.setVisibility(View.VISIBLE);
			topSlot.receiver.setVisible(false, true);

			animator.playTogether(
					PropertyAnimatorCompat.ofFloat(photoView, "scaleX", 1.0f),
					PropertyAnimatorCompat.ofFloat(photoView, "scaleY", 1.0f),
					PropertyAnimatorCompat.ofFloat(photoView, "translationX", location[0]),
					PropertyAnimatorCompat.ofFloat(photoView, "translationY", location[1] - DisplayUtils.statusBarHeight),
					PropertyAnimatorCompat.ofInt(photoView, "clipTop", new int[]{clipTop}),
					PropertyAnimatorCompat.ofInt(photoView, "clipBottom", new int[]{clipBottom}),
					PropertyAnimatorCompat.ofFloat(backdrop, "alpha", 0.0f));
			pendingOpen = new PhotoViewerResetRunnable(this);
			animator.setDuration(250);
			animator.setListener(new ViewerOnEndRunner(this));
		} else {
			// No thumbnail to return to: the photo fades and shrinks a little in place.
			animator.playTogether(
					PropertyAnimatorCompat.ofFloat(backdrop, "alpha", 0.0f),
					PropertyAnimatorCompat.ofFloat(backdrop, "scaleX", 0.9f),
					PropertyAnimatorCompat.ofFloat(backdrop, "scaleY", 0.9f));
			pendingOpen = new PhotoViewerCleanup(this);
			animator.setDuration(200);
			animator.setListener(new ViewerPendingRunner(this));
		}
		animator.start();
	}

	/**
	 * Removes the viewer window at once and drops the instance, so the next getInstance() needs
	 * attach() again.
	 */
	public void release() {
		if (context == null) return;
		try {
			if (rootView != null && rootView.getParent() != null) {
				((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(rootView);
			}
		} catch (Exception e) {
			AppLog.warn("ImageViewer", "destroyPhotoViewer - Exception=" + e.getMessage(), e);
		}
		showing = false;
		instance = null;
	}

	/**
	 * Reports whether an animation is still running. One stuck for 500 ms or more is finished by
	 * running its pending step.
	 */
	private boolean isBusy() {
		if (state != 0 && Math.abs(animationStart - System.currentTimeMillis()) >= 500) {
			if (pendingOpen != null) {
				pendingOpen.run();
				pendingOpen = null;
			}
			state = 0;
		}
		return state != 0;
	}

	/**
	 * The window takes no touches while an animation runs.
	 */
	private void lockWindow() {
		windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		updateWindow(context);
	}

	final void releaseWindow(Context context) {
		windowParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		updateWindow(context);
	}

	private void updateWindow(Context context) {
		try {
			if (rootView.getParent() != null) {
				((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(rootView, windowParams);
			}
		} catch (Exception e) {
			AppLog.warn("ImageViewer", "updateWindow - Exception=" + e.getMessage(), e);
		}
	}

	/**
	 * Once open, the title bar with the close and save buttons shows.
	 */
	final void prepareViewer() {
		headerView.setAlpha(1.0f);
		headerView.setVisibility(View.VISIBLE);
	}

	final void finishAnimation() {
		photoView.setLayerType(View.LAYER_TYPE_NONE, null);
	}

	/**
	 * The slot still loading the photo at index, or null when it is loaded or not shown.
	 */
	final ImageReceiver findImageReceiver(int index) {
		if (index == currentPosition && topSlot != null && !topSlot.receiver.hasDrawable()) {
			return topSlot.receiver;
		}
		return null;
	}

	/**
	 * Forgets the shown photos and takes the window down once the current frame is done.
	 */
	final void resetState() {
		showing = false;
		listener = null;
		imageItems.clear();
		currentPosition = 0;
		openedAt = 0L;
		pendingOpen = null;
		topSlot.receiver.setDrawable(null);
		photoView.setLayerType(View.LAYER_TYPE_NONE, null);
		photoView.setVisibility(View.GONE);
		rootView.post(new PhotoViewerDestroyer(this));
	}

	/**
	 * Black backdrop that draws the loaded photo fitted to the screen once the open animation has
	 * handed over.
	 */
	class PhotoBackdrop extends View {

		PhotoBackdrop(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (openedAt != 0L || topSlot == null) return;
			Bitmap bitmap = topSlot.receiver.getBitmap();
			if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return;
			float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			int width = (int) (bitmap.getWidth() * scale);
			int height = (int) (bitmap.getHeight() * scale);
			topSlot.receiver.setBounds((getWidth() - width) / 2, (getHeight() - height) / 2, width, height);
			topSlot.receiver.draw(canvas);
		}
	}
}
