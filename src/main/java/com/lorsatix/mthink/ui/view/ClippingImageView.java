package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An image view that cuts clipTop pixels off its top and clipBottom off its bottom and rounds its
 * corners by radius, so a photo can grow out of a thumbnail that was partly scrolled away. With
 * needCircle the radius is half the smaller side until a radius is set. The three values are
 * animated by name.
 */
public class ClippingImageView extends ImageView {

	public interface OnDrawListener {
		void onDraw();
	}

	private int clipTop;
	private int clipBottom;
	private int radius;
	private boolean needCircle;
	private OnDrawListener onDrawListener;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public ClippingImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setOnDrawListener(OnDrawListener listener) {
		onDrawListener = listener;
	}

	public void setNeedCircle(boolean needCircle) {
		this.needCircle = needCircle;
		invalidate();
	}

	public int getClipTop() {
		return clipTop;
	}

	public void setClipTop(int clipTop) {
		this.clipTop = clipTop;
		invalidate();
	}

	public int getClipBottom() {
		return clipBottom;
	}

	public void setClipBottom(int clipBottom) {
		this.clipBottom = clipBottom;
		invalidate();
	}

	public int getRadius() {
		return needCircle ? Math.min(getWidth(), getHeight()) / 2 : radius;
	}

	public void setRadius(int radius) {
		needCircle = false;
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (onDrawListener != null) {
			onDrawListener.onDraw();
		}
		int save = canvas.save();
		rect.set(0, clipTop, getWidth(), getHeight() - clipBottom);
		path.reset();
		path.addRoundRect(rect, getRadius(), getRadius(), Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
