/*
 * Replaces the characters a span covers with a label supplied by a subclass, drawn in black on a
 * light green box that hugs the label's glyphs. getSize reserves the label's width, and draw
 * paints at the x and baseline y the layout passes in. A null label gives zero width and draws
 * nothing.
 */
package com.lorsatix.mthink.ui.hashtag;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.lorsatix.mthink.util.DisplayUtils;

/**
 * Draws getLabel() on a highlight box in place of the characters it covers.
 */
public abstract class BadgeSpan extends ReplacementSpan {
	private static final int HIGHLIGHT_COLOR = Color
			.parseColor("#CAEEA0");
	private static final int TEXT_COLOR = Color.parseColor("#000000");
	private static final float PADDING_Y = DisplayUtils.dpToPx(1.5f);
	private static final float PADDING_X = DisplayUtils.dpToPx(0.5f);

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
		if (getLabel() == null) {
			return;
		}

		int color = HIGHLIGHT_COLOR;
		paint.setColor(color);

		Path path = new Path();
		// Bounds come from the label's glyph outline at the baseline, so the box fits the ink, not
		// the font's full line height.
		paint.getTextPath(getLabel(), 0, getLabel().length(), x, y, path);
		RectF rect = new RectF();
		path.computeBounds(rect, false);

		rect.set(rect.left - PADDING_X, rect.top - PADDING_Y, rect.right + PADDING_X,
				rect.bottom + PADDING_Y);
		canvas.drawRect(rect, paint);

		color = TEXT_COLOR;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(getLabel(), 0, getLabel().length(), x, y, paint);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		if (getLabel() == null) {
			return 0;
		}
		// Measured width plus 2 px, rounded: a 40.3 px label reserves 42 px. fm is left unchanged,
		// so line height follows the paint.
		return Math.round(paint.measureText(getLabel(), 0, getLabel().length()) + 2.0f);
	}

	public abstract String getLabel();

	public abstract int getKind();

}
