/*
 * Lets the user drag the first child along one axis away from the chosen edge, using
 * ViewDragHelper and reporting the pulled fraction to the listener at each step. Touches reach the
 * helper only while a child exists and sliding is on. The helper calls into DragCallback, which
 * picks the child, clamps its position and, on release, settles it either fully out or back to
 * zero. computeScroll drives the settling frame by frame. The closing flag written on release is
 * read once the helper goes idle, to choose between onClose and onOpen.
 */
package com.lorsatix.mthink.ui.view.dragger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A container whose first child can be dragged away from the edge set by setDraggerPosition.
 * Released past half its size (or flung that way) it slides out and the listener hears onClose;
 * otherwise it slides back and the listener hears onOpen.
 */
public class DraggerView extends FrameLayout {
    /**
     * A release beyond half the container's size closes the child.
     */
    private static final float CLOSE_FRACTION = 0.5f;

    private final ViewDragHelper dragHelper;
    private DraggerPosition position = DraggerPosition.TOP;
    private DraggerListener listener = null;
    private View dragView = null;
    /**
     * Written in onViewReleased and read in onViewDragStateChanged, so it holds the outcome of the
     * latest release.
     */
    private boolean closing = false;
    private boolean slideEnabled = true;

    public DraggerView(Context context) {
        this(context, null);
    }

    public DraggerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A sensitivity of 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setDraggerCallback(DraggerListener listener) {
        this.listener = listener;
    }

    public void setDraggerPosition(DraggerPosition position) {
        this.position = position;
    }

    /** Turns dragging on or off, e.g. off while the content below is scrolled away from its start. */
    public void setSlideEnabled(boolean enabled) {
        this.slideEnabled = enabled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the child present after inflation is draggable; with no child, touch handling falls
        // back to FrameLayout's own.
        if (getChildCount() > 0)
            dragView = getChildAt(0);
    }

    private boolean isVertical() {
        return position == DraggerPosition.TOP || position == DraggerPosition.BOTTOM;
    }

    /** How far the content has been pulled, 0 (open) .. 1 (closed). */
    private float fraction(View child) {
        // For example, a child whose top is at 300 in a container 1200 high gives 0.25; a zero
        // size gives 0 instead of dividing by zero.
        if (isVertical())
            return getHeight() == 0 ? 0f : Math.abs(child.getTop()) / (float) getHeight();
        return getWidth() == 0 ? 0f : Math.abs(child.getLeft()) / (float) getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragView == null || !slideEnabled)
            return super.onInterceptTouchEvent(ev);
        // The helper decides whether to take the gesture away from the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null || !slideEnabled)
            return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the child one step toward its target and asks for another frame until
        // it arrives.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == dragView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range only on the active axis means the helper only counts drags along
            // that axis.
            return isVertical() ? getHeight() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isVertical() ? 0 : getWidth();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // TOP keeps top between 0 and the height, so the child only moves down; BOTTOM keeps
            // it between minus the height and 0, so it only moves up.
            if (position == DraggerPosition.TOP)
                return Math.max(0, Math.min(top, getHeight()));
            if (position == DraggerPosition.BOTTOM)
                return Math.min(0, Math.max(top, -getHeight()));
            // A horizontal position pins the child vertically.
            return 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (position == DraggerPosition.LEFT)
                return Math.max(0, Math.min(left, getWidth()));
            if (position == DraggerPosition.RIGHT)
                return Math.min(0, Math.max(left, -getWidth()));
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (listener != null)
                listener.onDrag(fraction(changedView));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float velocity;
            // The sign is turned so that a positive velocity always points toward closing.
            switch (position) {
                case TOP: velocity = yvel; break;
                case BOTTOM: velocity = -yvel; break;
                case LEFT: velocity = xvel; break;
                default: velocity = -xvel; break;
            }
            // For example, with a height of 1000, releasing at top 600 gives 0.6 and closes;
            // releasing at 200 closes only on a fast enough fling.
            closing = fraction(releasedChild) > CLOSE_FRACTION || velocity > dragHelper.getMinVelocity() * 10;
            int left = 0;
            int top = 0;
            if (closing) {
                switch (position) {
                    // A closing target moves the child a full container size out past the edge.
                    case TOP: top = getHeight(); break;
                    case BOTTOM: top = -getHeight(); break;
                    case LEFT: left = getWidth(); break;
                    default: left = -getWidth(); break;
                }
            }
            // False means the child is already at its target, so the idle handling runs at once
            // and the listener is still told.
            if (dragHelper.settleCapturedViewAt(left, top))
                ViewCompat.postInvalidateOnAnimation(DraggerView.this);
            else
                onViewDragStateChanged(ViewDragHelper.STATE_IDLE);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Only a resting child is reported.
            if (state != ViewDragHelper.STATE_IDLE || listener == null || dragView == null)
                return;
            float now = fraction(dragView);
            // The child must be fully out to count as closed and exactly back at zero to count as
            // open; a child resting anywhere else reports neither.
            if (closing && now >= 1f)
                listener.onClose();
            else if (now == 0f)
                listener.onOpen();
        }
    }
}
