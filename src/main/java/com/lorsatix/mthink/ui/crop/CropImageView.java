/*
 * Shows a bitmap decoded from a content uri, fitted and centred in the view, with a crop window
 * over it that keeps a fixed aspect ratio. imageRect and cropRect are both kept in view
 * coordinates, and every change to the image, the ratio or the view size recomputes imageRect
 * first and then resets cropRect from it. onTouchEvent chooses a drag mode on touch-down, and
 * later moves either shift the window with moveBy or resize it from a corner with resizeTo. Both
 * keep the window inside imageRect. getCroppedBitmap maps cropRect back to bitmap pixels to cut
 * out the result.
 */
package com.lorsatix.mthink.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorsatix.mthink.logging.AppLog;

import java.io.InputStream;

/**
 * Shows an image fitted to the view with a crop window over it. The window keeps the aspect ratio
 * set with setAspectRatio; dragging inside it moves it and dragging a corner resizes it, always
 * inside the image. getCroppedBitmap returns the part of the image under the window.
 */
public class CropImageView extends View {

	/** Guidelines: never drawn, drawn while the window is touched, always drawn. */
	private static final int GUIDELINES_OFF = 0;
	private static final int GUIDELINES_ON_TOUCH = 1;
	private static final int GUIDELINES_ON = 2;

	/**
	 * Longest side allowed after sampling; for example a 5000x3000 image gets inSampleSize 4 and
	 * decodes at about 1250x750.
	 */
	private static final int MAX_DECODE_SIZE = 2048;

	private Bitmap bitmap;
	/**
	 * Where the fitted bitmap sits on screen; empty when there is no bitmap or the view has no
	 * room yet.
	 */
	private final RectF imageRect = new RectF();
	/**
	 * Kept inside imageRect by resetCropRect, moveBy and resizeTo; empty whenever imageRect is
	 * empty.
	 */
	private final RectF cropRect = new RectF();
	/**
	 * Both stay positive because setAspectRatio ignores other values, and the crop code divides by
	 * them.
	 */
	private int aspectX = 1;
	private int aspectY = 1;
	private int guidelines = GUIDELINES_ON_TOUCH;

	// touch state: 0 none, 1 move, 2..5 the corner held (left-top, right-top, left-bottom, right-bottom)
	private int dragMode;
	/**
	 * Position of the previous touch event, so a move drags the window by the distance since then.
	 */
	private float lastX;
	private float lastY;

	private final float touchRadius;
	/**
	 * Smallest window width while resizing, unless the image leaves less room than this.
	 */
	private final float minCropSize;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();
	/** The shade outside the crop area, refilled on each draw. */
	private final Path shade = new Path();

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts dp to pixels; at density 2 a corner grabs touches within 48px and the minimum
		// width is 80px.
		float density = context.getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		minCropSize = 40 * density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStrokeWidth(2 * density);
		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint.setColor(0x88FFFFFF);
		guidePaint.setStrokeWidth(density);
		shadePaint.setColor(0xAA000000);
		// With even-odd filling, the crop rectangle inside the image rectangle is left unfilled,
		// so only the area outside the window is darkened.
		shade.setFillType(Path.FillType.EVEN_ODD);
	}

	public void setAspectRatio(int aspectX, int aspectY) {
		if (aspectX <= 0 || aspectY <= 0) return;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		resetCropRect();
		invalidate();
	}

	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
		invalidate();
	}

	private void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// imageRect must be updated before resetCropRect, which reads it.
		updateImageRect();
		resetCropRect();
		invalidate();
	}

	/**
	 * Decodes the image the uri names, scaled down by powers of two to at most 2048 pixels a side.
	 */
	public void setImageUri(Uri uri) {
		// Stays null on any failure, so setImageBitmap then clears the image and the crop window.
		Bitmap decoded = null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the size, without allocating pixels; the stream is then
			// opened again because this pass has consumed it.
			bounds.inJustDecodeBounds = true;
			InputStream in = getContext().getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (bounds.outWidth / options.inSampleSize > MAX_DECODE_SIZE
					|| bounds.outHeight / options.inSampleSize > MAX_DECODE_SIZE) {
				options.inSampleSize *= 2;
			}
			in = getContext().getContentResolver().openInputStream(uri);
			decoded = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (Exception e) {
			AppLog.warn("CropImageView", "setImageUri - Exception=" + e.getMessage(), e);
		}
		// Called on failure too, which shows nothing instead of keeping the old image.
		setImageBitmap(decoded);
	}

	/**
	 * The part of the image under the crop window, scaled to width x height; null without an
	 * image.
	 */
	public Bitmap getCroppedBitmap(int width, int height) {
		if (bitmap == null || imageRect.width() <= 0 || imageRect.height() <= 0) return null;
		// Bitmap pixels per screen pixel; a 2000px-wide bitmap shown 500px wide gives 4, so a
		// window edge 50px inside the image maps to source x 200.
		float scaleX = bitmap.getWidth() / imageRect.width();
		float scaleY = bitmap.getHeight() / imageRect.height();
		Rect src = new Rect(
				Math.round((cropRect.left - imageRect.left) * scaleX),
				Math.round((cropRect.top - imageRect.top) * scaleY),
				Math.round((cropRect.right - imageRect.left) * scaleX),
				Math.round((cropRect.bottom - imageRect.top) * scaleY));
		// Rounding can reach a pixel past the bitmap, so the source is clipped to it.
		src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		if (src.width() <= 0 || src.height() <= 0) return null;
		// The output always has the requested size, so the cut-out is stretched if its ratio
		// differs.
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(bitmap, src, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size refits the image and puts the window back to its default, dropping the user's
		// crop.
		updateImageRect();
		resetCropRect();
	}

	private void updateImageRect() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || width <= 0 || height <= 0) {
			imageRect.setEmpty();
			return;
		}
		// The smaller ratio fits the whole bitmap; 1000x500 in a 400x400 area gives 0.4, so
		// 400x200 drawn 100px below the top padding.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		float left = getPaddingLeft() + (width - w) / 2;
		float top = getPaddingTop() + (height - h) / 2;
		imageRect.set(left, top, left + w, top + h);
	}

	/** The largest window of the aspect ratio that fits the image, centred on it. */
	private void resetCropRect() {
		if (imageRect.isEmpty()) {
			cropRect.setEmpty();
			return;
		}
		// For a 16:9 ratio in a 400x200 image the width-led height is 225, too tall, so the height
		// becomes 200 and the width about 355.6.
		float w = imageRect.width();
		float h = w * aspectY / aspectX;
		if (h > imageRect.height()) {
			h = imageRect.height();
			w = h * aspectX / aspectY;
		}
		cropRect.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
				imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || imageRect.isEmpty()) return;
		canvas.drawBitmap(bitmap, null, imageRect, null);

		shade.reset();
		shade.addRect(imageRect, Path.Direction.CW);
		shade.addRect(cropRect, Path.Direction.CW);
		canvas.drawPath(shade, shadePaint);

		// The window is split into thirds by two vertical and two horizontal lines.
		if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && dragMode != 0)) {
			float thirdW = cropRect.width() / 3;
			float thirdH = cropRect.height() / 3;
			for (int i = 1; i < 3; i++) {
				canvas.drawLine(cropRect.left + thirdW * i, cropRect.top, cropRect.left + thirdW * i, cropRect.bottom, guidePaint);
				canvas.drawLine(cropRect.left, cropRect.top + thirdH * i, cropRect.right, cropRect.top + thirdH * i, guidePaint);
			}
		}
		// Drawn last so the border sits above the shade and the guidelines.
		canvas.drawRect(cropRect, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a window no touch is taken, and the events stay with the parent.
		if (!isEnabled() || cropRect.isEmpty()) return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragMode = pickDragMode(x, y);
				lastX = x;
				lastY = y;
				if (dragMode != 0) {
					// Keeps a scrolling parent from taking over the drag.
					getParent().requestDisallowInterceptTouchEvent(true);
					invalidate();
				}
				// Returning false on touch-down means this view gets no further events of that
				// gesture.
				return dragMode != 0;
			case MotionEvent.ACTION_MOVE:
				if (dragMode == 1) {
					moveBy(x - lastX, y - lastY);
				} else if (dragMode != 0) {
					resizeTo(x, y);
				}
				lastX = x;
				lastY = y;
				invalidate();
				return dragMode != 0;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean handled = dragMode != 0;
				dragMode = 0;
				invalidate();
				return handled;
		}
		return false;
	}

	private int pickDragMode(float x, float y) {
		boolean nearLeft = Math.abs(x - cropRect.left) <= touchRadius;
		boolean nearRight = Math.abs(x - cropRect.right) <= touchRadius;
		boolean nearTop = Math.abs(y - cropRect.top) <= touchRadius;
		boolean nearBottom = Math.abs(y - cropRect.bottom) <= touchRadius;
		// Corners are tested before the inside, so a touch near a corner resizes even when it is
		// inside the window; when two corners are both in reach, the earlier test wins.
		if (nearLeft && nearTop) return 2;
		if (nearRight && nearTop) return 3;
		if (nearLeft && nearBottom) return 4;
		if (nearRight && nearBottom) return 5;
		return cropRect.contains(x, y) ? 1 : 0;
	}

	private void moveBy(float dx, float dy) {
		// dx is clamped between the room to the left (zero or less) and the room to the right
		// (zero or more), so the window stops at the image edge.
		dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
		dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
		cropRect.offset(dx, dy);
	}

	/**
	 * Moves the held corner towards x, y; the opposite corner stays, and the window keeps its
	 * aspect ratio, its minimum size and its place inside the image.
	 */
	private void resizeTo(float x, float y) {
		boolean left = dragMode == 2 || dragMode == 4;
		boolean top = dragMode == 2 || dragMode == 3;
		// The corner opposite the held one stays fixed.
		float anchorX = left ? cropRect.right : cropRect.left;
		float anchorY = top ? cropRect.bottom : cropRect.top;
		// Room from the anchor to the image edge on the held side.
		float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
		float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
		// Absolute distances, so dragging past the anchor still grows the window on the held side.
		float w = Math.abs(x - anchorX);
		float h = Math.abs(y - anchorY);
		// the larger of the two asked sizes leads, in the window's ratio
		if (w * aspectY < h * aspectX) {
			w = h * aspectX / aspectY;
		}
		w = Math.min(w, maxW);
		// Caps the width so that the derived height also fits.
		w = Math.min(w, maxH * aspectX / aspectY);
		// If the image leaves less than minCropSize, the minimum shrinks to the room there is, so
		// the window never leaves the image.
		float min = Math.min(minCropSize, Math.min(maxW, maxH * aspectX / aspectY));
		w = Math.max(w, min);
		// The height is derived from the width, so the ratio stays exact.
		h = w * aspectY / aspectX;
		cropRect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
				left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
	}
}
