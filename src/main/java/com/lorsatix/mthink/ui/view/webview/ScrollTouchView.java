/*
 * Applies the same touch routing as RecyclerTouchView to a ScrollView. The ACTION_DOWN position
 * decides whether the gesture started inside a visible registered child, and events outside one
 * follow ScrollView's own interception. Inside one, a single-pointer downward move over a WebView
 * scrolled away from its top stays with that child. Whenever ScrollView would intercept, the event
 * is fed to onTouchEvent while false is still returned, and the matching ACTION_UP is then taken
 * over with true.
 */
package com.lorsatix.mthink.ui.view.webview;

import androidx.core.view.MotionEventCompat;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.lorsatix.mthink.logging.AppLog;

import java.util.ArrayList;

public class ScrollTouchView extends ScrollView {

    /**
     * Registered views; the view that getScrollYOfChildAt hits is cast to WebView.
     */
    private final ArrayList<View> childViews = new ArrayList<>();
    /**
     * Starting vertical position of the active pointer, compared with getY on each move.
     */
    private float downY = 0;
    private int activePointerId = -1;
    private boolean inCustomDrag = false;
    /**
     * Set by a move over a child with two or more pointers. While set, ACTION_UP returns false and
     * clears it.
     */
    private boolean isMultiTouched = false;
    private boolean isEventOverChild = false;
    private static final Point offset;
    private final static Rect visibleRect = new Rect();

    public ScrollTouchView(final Context context) {
        super(context);
    }

    public ScrollTouchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTouchView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    private static boolean isViewVisible(View v) {
        return v.getVisibility() == VISIBLE || v.getAnimation() != null;
    }

    public void addChildView(@NonNull final View child) {
        this.childViews.add(child);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull final MotionEvent ev) {

        final int action = ev.getActionMasked();

        final boolean isDown = action == MotionEvent.ACTION_DOWN;
        final boolean isUp = action == MotionEvent.ACTION_UP;
        final boolean isMove = action == MotionEvent.ACTION_MOVE;

        try {

            if (isDown) {
                this.activePointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));
                if (MotionEventCompat.getPointerCount(ev) > this.activePointerId) {
                    this.downY = MotionEventCompat.getY(ev, this.activePointerId);
                } else {
                    this.activePointerId = -1;
                }

                // The hit test runs once, on the down event, and holds for the whole gesture.
                this.isEventOverChild = isEventOverGlobalChild(ev);
                this.isMultiTouched = false;
            } else if (isUp) {
                this.activePointerId = -1;
                if (this.isMultiTouched) {
                    this.isMultiTouched = false;
                    return false;
                }
                if (this.inCustomDrag) {
                    this.inCustomDrag = false;
                    // ScrollView gets the up event to end its drag; returning true lets the
                    // framework cancel the child's touch.
                    this.onTouchEvent(ev);
                    return true;
                }
            }

            if (!this.isEventOverChild) {
                this.inCustomDrag = false;
                // A gesture that started outside the children is handled entirely by ScrollView.
                return super.onInterceptTouchEvent(ev);
            }
            // Example: down at y=300 over a WebView with scrollY 100. Moving one finger to y=350
            // gives diffX = -50, so false keeps the gesture in the child. Moving to y=250 gives 50
            // and lets ScrollView decide.
            if (isMove == true) {
                final boolean scrolledToLeft = this.isEventOverChild && getScrollYOfChildAt(ev, this.childViews) == 0;
                final boolean multiTouch = ev.getPointerCount() > 1;
                if (!this.isMultiTouched) {
                    this.isMultiTouched = multiTouch && this.isEventOverChild;
                }
                if (!scrolledToLeft && !multiTouch) {
                    final int actvId = this.activePointerId;
                    final int index = actvId == -1 ? -1 : MotionEventCompat.findPointerIndex(ev, actvId);
                    if (index != -1) {
                        final float x = MotionEventCompat.getY(ev, index);
                        final float diffX = this.downY - x;
                        if (diffX < 0) {
                            return false;
                        }
                    }
                }
            }
            // inCustomDrag remembers an accepted event so that ACTION_UP can take the gesture
            // over.
            this.inCustomDrag = super.onInterceptTouchEvent(ev);
            if (this.inCustomDrag) {
                this.onTouchEvent(ev);
            }
        } catch (final Exception e) {
            // Failures, such as a hit on a registered view that is not a WebView, are logged and
            // count as no interception.
            AppLog.warn(ScrollTouchView.class.getSimpleName(), "onInterceptTouchEvent - Exception=" + e.getMessage(), e);
        }
        return false;
    }
    private boolean isEventOverGlobalChild(@NonNull final MotionEvent ev) {
        // If this comparison fails, the touch is treated as outside the children.
        if (MotionEventCompat.getPointerCount(ev) > this.activePointerId) {
            final float x = ev.getRawX();
            final float y = ev.getRawY();
            for (final View child : this.childViews) {
                // skip children that are hidden and not animating
                if (!isViewVisible(child)) {
                    continue;
                }

                // get the hit rectangle
                child.getGlobalVisibleRect(visibleRect, offset);

                // check if the event is over this child
                if (visibleRect.contains((int) x, (int) y)) {
                    return true;
                }
            }
        }
        return false;
    }
    private static int getScrollYOfChildAt(@NonNull final MotionEvent ev, @NonNull final ArrayList<View> childViews) {
        final int actvIndex = ev.getActionIndex();
        // Screen position of the action pointer: its local coordinates plus the offset between the
        // raw and local position of the primary pointer.
        final float x = ev.getX(actvIndex) + ev.getRawX() - ev.getX();
        final float y = ev.getY(actvIndex) + ev.getRawY() - ev.getY();

        for (final View child : childViews) {
            // skip children that are hidden and not animating
            if (!isViewVisible(child)) {
                continue;
            }
            // get the hit rectangle
            child.getGlobalVisibleRect(visibleRect, offset);
            // check if the event is over this child
            if (visibleRect.contains((int) x, (int) y)) {
                // The first visible child containing the point supplies its scroll. None found
                // yields 0, the same as a child at its top.
                return ((WebView) child).getScrollY();
            }
        }
        return 0;
    }
    static {
        offset = new Point();
    }
}
