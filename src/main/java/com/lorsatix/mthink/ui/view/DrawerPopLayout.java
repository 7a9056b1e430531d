package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A pop-up panel over a dimmed screen: its first child, the drawer, can be pulled down. A tap
 * outside the drawer, or pulling it down by more than a third of its height, reports a click
 * outside; a shorter pull settles back.
 */
public class DrawerPopLayout extends FrameLayout {
  private final ViewDragHelper dragHelper;
  private final DrawerTouchModeListener touchModeListener = new DrawerTouchModeListener(this);
  private View drawerView;
  private OnClickListener outsideListener;
  /**
   * How far the drawer is moved from where it was laid out, in pixels.
   */
  private int leftOffset = 0;
  private int topOffset = 0;

  public DrawerPopLayout(Context context) {
    this(context, null);
  }

  public DrawerPopLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    drawerView = getChildAt(0);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    getViewTreeObserver().addOnTouchModeChangeListener(touchModeListener);
  }

  @Override
  protected void onDetachedFromWindow() {
    getViewTreeObserver().removeOnTouchModeChangeListener(touchModeListener);
    super.onDetachedFromWindow();
  }

  public void setOnClickOutsideListener(OnClickListener listener) {
    outsideListener = listener;
  }

  public int getTopOffset() {
    return topOffset;
  }

  public boolean isDrawerView(View view) {
    return view != null && view == drawerView;
  }

  /**
   * Puts the drawer at the given offset from where it was laid out.
   */
  public void moveDrawer(int left, int top) {
    drawerView.offsetLeftAndRight(left - leftOffset);
    drawerView.offsetTopAndBottom(top - topOffset);
    leftOffset = left;
    topOffset = top;
    invalidate();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // A new layout puts the drawer back at its place; a pull in progress is kept.
    drawerView.offsetLeftAndRight(leftOffset);
    drawerView.offsetTopAndBottom(topOffset);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return dragHelper.shouldInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    dragHelper.processTouchEvent(event);
    if (event.getActionMasked() == MotionEvent.ACTION_UP
        && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
        && !dragHelper.isViewUnder(drawerView, (int) event.getX(), (int) event.getY())) {
      reportOutside();
    }
    return true;
  }

  @Override
  public void computeScroll() {
    if (dragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  private void reportOutside() {
    if (outsideListener != null) {
      outsideListener.onClick(this);
    }
  }

  private class DragCallback extends ViewDragHelper.Callback {
    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      return child == drawerView;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
      return Math.max(top, child.getTop() - topOffset);
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
      return child.getLeft();
    }

    @Override
    public int getViewVerticalDragRange(View child) {
      return getHeight();
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
      topOffset += dy;
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
      if (topOffset > releasedChild.getHeight() / 3) {
        reportOutside();
      } else {
        dragHelper.settleCapturedViewAt(releasedChild.getLeft(), releasedChild.getTop() - topOffset);
        invalidate();
      }
    }
  }
}
