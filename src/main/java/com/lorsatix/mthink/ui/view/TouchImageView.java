package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that fits its bitmap in the view (scale 1) and then zooms and pans it. Panning
 * stops at the bitmap's edges, and a bitmap smaller than the view stays centred.
 */
public class TouchImageView extends ImageView {

	/** A bitmap waiting to be shown once the view has its size. */
	static class Item {
		final Bitmap bitmap;

		Item(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	/** Fits the bitmap in the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The zoom and pan on top of the fit. */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private final RectF bounds = new RectF();

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows the bitmap fitted in the view; reset also drops the current zoom. Before the view
	 * has its size this waits for the layout.
	 */
	public void setBitmap(Bitmap bitmap, boolean reset) {
		Item item = new Item(bitmap);
		if (getWidth() <= 0) {
			post(new TouchImageRunnable(this, item, reset));
			return;
		}
		apply(item, reset);
	}

	void apply(Item item, boolean reset) {
		setImageBitmap(item.bitmap);
		float width = getWidth();
		float height = getHeight();
		float bitmapWidth = item.bitmap.getWidth();
		float bitmapHeight = item.bitmap.getHeight();
		float scale = Math.min(width / bitmapWidth, height / bitmapHeight);
		baseMatrix.reset();
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((width - bitmapWidth * scale) / 2, (height - bitmapHeight * scale) / 2);
		if (reset) {
			suppMatrix.reset();
		}
		update();
	}

	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale) {
		zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
	}

	public void zoomToPoint(float scale, float x, float y) {
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, x, y);
		update();
	}

	public void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		update();
	}

	/** Keeps the bitmap on screen, then shows the matrix. */
	private void update() {
		if (getDrawable() != null) {
			Matrix matrix = getImageViewMatrix();
			bounds.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			matrix.mapRect(bounds);
			suppMatrix.postTranslate(shift(bounds.left, bounds.right, getWidth()),
					shift(bounds.top, bounds.bottom, getHeight()));
		}
		setImageMatrix(getImageViewMatrix());
	}

	/** The move that centres a side shorter than the view, or closes a gap at either edge. */
	private static float shift(float start, float end, float size) {
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	private Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}
}
