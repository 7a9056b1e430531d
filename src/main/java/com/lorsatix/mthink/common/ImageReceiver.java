/*
 * Draws one bitmap into a host View's canvas at a rectangle, loading it through Glide. setContext
 * must come first, because it creates the RequestManager and setImageUri and reloadImage do
 * nothing without an activity. setView lets finished loads invalidate the view, and setBounds
 * gives draw its rectangle. BitmapTarget receives each load, reports it to the ImageLoadListener
 * and stores it as the drawable that draw scales, greys, fades and clips. If drawing throws, the
 * same URI is loaded again.
 */
package com.lorsatix.mthink.common;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.logging.AppLog;

public class ImageReceiver {
	private View view;
	private int left;
	private int top;
	private int width;
	private int height;
	/**
	 * Set only by setPlaceholder and read back by getImageIndex; draw does not use it.
	 */
	private Integer imageIndex;
	private boolean grayed;
	private boolean centerCrop;
	private boolean drawableDisabled;
	private String imageUri;
	/**
	 * Created in setContext and used for every load, so loads follow that activity's lifecycle.
	 */
	private RequestManager requestManager = null;
	private BitmapDrawable drawable;
	private Activity activity;
	private Rect bounds = new Rect();
	private boolean visible = true;
	/**
	 * Alpha from 0 to 255 applied when drawing; setAlpha derives it.
	 */
	private int alpha = 255;

	public interface ImageLoadListener {
		public void onImageLoaded(ImageReceiver receiver, String imageUrl, Bitmap loadedImage);
	}
	
	private ImageLoadListener listener = null;

	/**
	 * Requests imageUri again into the same target; draw calls this when drawing the current
	 * drawable fails.
	 */
	private void reloadImage() {
		if (activity == null) {
			AppLog.warn("ImageReceiver", "setImage - mContext is NULL");
			return;
		}

		AppLog.debug("ImageReceiver", "setImage - mImageUriPath=" + 
				imageUri);

		ImageLoader.loadIntoTarget(requestManager, imageUri, target);
	}

	public int getImageIndex() {
		return (imageIndex);
	}

	public boolean hasDrawable() {
		return (drawable != null);
	}

	/**
	 * Detaches the drawable's callback so it no longer refers to a view; its bitmap is not
	 * recycled here.
	 */
	public void clearDrawable() {
		BitmapDrawable drawable = this.drawable;
		if (drawable != null) {
			drawable.setCallback(null);

			this.drawable = null;
		}
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Used by draw's rounded-corner path only when shader is non-null; dstRect, srcRect, matrix
	 * and paint must then be set as well.
	 */
	private RectF dstRect;
	private RectF srcRect;
	private BitmapShader shader;
	private Paint paint;
	private Matrix matrix;
	private int cornerRadius;

	public ImageReceiver() {

	}

	public void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Must run before setImageUri, which otherwise only logs and returns.
	 */
	public void setContext(Activity context) {
		this.activity = context;
		requestManager = ImageLoader.getManager(context);
	}

	public void setPlaceholder(int imageIndex) {
		this.imageIndex = imageIndex;
	}

	/**
	 * imageUri is stored before the load starts so that BitmapTarget reports the right URI;
	 * reusing the one target lets a new load replace the previous one.
	 */
	public void setImageUri(String uri) {
		if (activity == null) {
			AppLog.warn("ImageReceiver", "setImage - mContext is NULL");
			return;
		}

		AppLog.debug("ImageReceiver", "setImage - uri=" + uri);
		this.imageUri = uri;

		ImageLoader.loadIntoTarget(requestManager, imageUri, target);
	}

	public void setImageBitmap(Bitmap bitmap) {
		if (AppLog.fileLogEnabled)
			AppLog.debug("ImageReceiver", "setImageBitmap - " +
					(bitmap == null ? "bitmap is NULL" : "bitmap is NOT NULL"));

		// A null bitmap clears the drawable; otherwise the bitmap is wrapped without Resources.
		setDrawable(bitmap != null ? new BitmapDrawable(null, bitmap) : null);
	}

	/**
	 * The old drawable is detached first, and an attached view redraws at once.
	 */
	public void setDrawable(BitmapDrawable drawable) {
		clearDrawable();

		this.drawable = drawable;
		if (view != null)
			view.invalidate();
	}

	/**
	 * Unchanged visibility returns early; the view is redrawn only when invalidate is true.
	 */
	public void setVisible(boolean visibility, boolean invalidate) {
		if (visible == visibility)
			return;

		visible = visibility;
		if (invalidate && view != null)
			view.invalidate();
	}

	public void setAlpha(float alphaValue) {
		// Maps 0..1 to 0..255 by truncation: 0.5 gives 127 and 1.0 gives 255; values outside that
		// range are not clamped.
		alpha = (int) (0xFF * alphaValue);
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Only stores the rectangle, which takes effect at the next draw.
	 */
	public void setBounds(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns true once a drawable went through a drawing path, even if visible was false and
	 * nothing was painted. Returns false when there is no drawable, drawableDisabled is set, or an
	 * exception escapes.
	 */
	public boolean draw(Canvas canvas) {
		try {
			BitmapDrawable drawableDraw = null;

			if (!drawableDisabled && drawable != null)
				drawableDraw = drawable;

			if (drawableDraw != null) {
				Paint bitmapPaint;
				boolean alreadyGreyed;

				bitmapPaint = drawableDraw.getPaint();
				// Any colour filter already on the paint counts as grey, so the filter is swapped
				// only when the wanted state differs.
				alreadyGreyed = (bitmapPaint != null && bitmapPaint.getColorFilter() != null);
				if (alreadyGreyed && !grayed) {
					drawableDraw.setColorFilter(null);
				} else if (!alreadyGreyed && grayed)
					drawableDraw.setColorFilter(new PorterDuffColorFilter(0xFFDDDDDD, PorterDuff.Mode.MULTIPLY));

				// Maps srcRect onto the bounds and paints a rounded rectangle of radius
				// cornerRadius with paint; the drawable itself is not drawn here.
				if (shader != null) {
					bounds.set(left, top, left + width, top + height);
					if (visible) {
						dstRect.set(bounds);
						matrix.reset();
						matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
						shader.setLocalMatrix(matrix);
						canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, paint);
					}
				} else {
					int bitmapWidth = drawableDraw.getIntrinsicWidth();
					int bitmapHeight = drawableDraw.getIntrinsicHeight();

					// Each factor is bitmap size over target size: a 200x100 bitmap in 100x100
					// bounds gives 2 and 1.
					float widthFactor = (float) bitmapWidth / (float) width;
					float heightFactor = (float) bitmapHeight / (float) height;

					if (centerCrop) {
						// scale down to fit inside the bounds, keeping the aspect ratio, centered
						float scaleFactor = Math.max(widthFactor, heightFactor);

						// In that example the larger factor 2 shrinks the bitmap to 100x50, placed
						// from top + 25 to top + 75, with int sizes truncated. This branch draws
						// even when visible is false.
						canvas.save();

						bitmapWidth /= scaleFactor;
						bitmapHeight /= scaleFactor;

						bounds.set(left + (width - bitmapWidth) / 2, top + (height - bitmapHeight) / 2,
								left + (width + bitmapWidth) / 2, top + (height + bitmapHeight) / 2);

						drawableDraw.setBounds(bounds);

						try {
							drawableDraw.setAlpha(alpha);
							drawableDraw.draw(canvas);
						} catch (Exception e) {
							// A drawing failure, such as a recycled bitmap, starts a fresh load of
							// imageUri, and draw carries on.
							reloadImage();
							AppLog.warn("ImageReceiver", "draw - Exception=" + e.getMessage(), e);
						}

						canvas.restore();
					} else {
						// Ratios within 0.00001 count as equal and take the plain stretch branch
						// below.
						if (Math.abs(widthFactor - heightFactor) > 0.00001f) {
							// aspect ratios differ: fill the bounds and clip the overflow
							canvas.save();
							canvas.clipRect(left, top, left + width, top + height);

							// With 200x100 into 100x100, 200 / 1 exceeds 100, so the width stays
							// 200 and the bounds run from left - 50 to left + 150. The clip keeps
							// the middle 100 pixels, filling the height.
							if (bitmapWidth / heightFactor > width) {
								bitmapWidth /= heightFactor;
								bounds.set(left - (bitmapWidth - width) / 2, top, left + (bitmapWidth + width) / 2, top + height);
							} else {
								// Otherwise the height is scaled to the width, and its overflow is
								// split evenly above and below.
								bitmapHeight /= widthFactor;
								bounds.set(left, top - (bitmapHeight - height) / 2, left + width, top + (bitmapHeight + height) / 2);
							}

							drawableDraw.setBounds(bounds);

							if (visible) {
								try {
									drawableDraw.setAlpha(alpha);
									drawableDraw.draw(canvas);
								} catch (Exception e) {
									reloadImage();
									AppLog.warn("ImageReceiver", "draw - Exception=" + e.getMessage(), e);
								}
							}
							canvas.restore();
						} else {
							// Matching ratios: the bitmap is stretched to exactly the bounds.
							bounds.set(left, top, left + width, top + height);
							drawableDraw.setBounds(bounds);

							if (visible) {
								try {
									drawableDraw.setAlpha(alpha);
									drawableDraw.draw(canvas);
								} catch (Exception e) {
									reloadImage();
									AppLog.warn("ImageReceiver", "draw - Exception=" + e.getMessage(), e);
								}
							}
						}
					}
				}

				return (true);
			}
		} catch (Exception e) {
			AppLog.warn("ImageReceiver", "draw - Exception=" + e.getMessage(), e);
		}

		return (false);
	}
	
	/**
	 * Null when no drawable is held.
	 */
	public Bitmap getBitmap() {
		BitmapDrawable drawableDraw = drawable;
		return (drawableDraw != null ? drawableDraw.getBitmap() : null);
	}

	/**
	 * A single target is reused for every load of this receiver.
	 */
	private BitmapTarget target = new BitmapTarget();
	
	/**
	 * Glide calls these on the main thread; both report the current imageUri to listener.
	 */
	public class BitmapTarget extends SimpleTarget<Bitmap> {

		@Override
		public void onLoadFailed(Exception e, Drawable errorDrawable) {
			// On failure the listener gets a null bitmap and the current drawable is kept.
			super.onLoadFailed(e, errorDrawable);
			if (listener != null) {
				listener.onImageLoaded(ImageReceiver.this, imageUri, null);
			}
		}

		@Override
		public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
			if (AppLog.fileLogEnabled)
				AppLog.debug("ImageReceiver", "onResourceReady - load is done, isRecycled=" + resource.isRecycled());
			
			// The listener is told before the recycled check, so it can receive a recycled bitmap.
			if (listener != null) {
				listener.onImageLoaded(ImageReceiver.this, imageUri, resource);
			}

			if (resource.isRecycled()) {
				AppLog.warn("ImageReceiver", "onResourceReady - loaded bitmap is recyvled !!!");
				return;
			}

			Resources resources = TTTalkApplication.appContext.getResources();
		
			// Wrapped with the application's Resources and assigned directly rather than through
			// setDrawable; then the view, if set, redraws to show it.
			drawable = new BitmapDrawable(resources, resource);
			if (view != null) {
				view.invalidate();
			}
		}
	}
}
