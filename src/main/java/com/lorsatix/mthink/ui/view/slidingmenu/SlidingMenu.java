/*
 * Hosts two full-size frames, a menu frame behind and a content frame above, and opens the menu by
 * shifting the content frame's translationX to the right rather than laying it out again.
 * showMenu, closeMenu, drags and size changes all move the content through slideTo or
 * setTranslationX and then call onSlide, which derives the menu's visibility and fade from that
 * translation, so the translation is the state they share. Touches are first seen by
 * onInterceptTouchEvent, which decides from where the finger went down whether a drag may start.
 * onTouchEvent then follows the finger and settles open or closed on release.
 */
package com.lorsatix.mthink.ui.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu that lies behind the content and is shown by sliding the content to the right. The
 * content either stays in its place (setMenu, setContent) or is taken from an activity
 * (attachToActivity).
 */
public class SlidingMenu extends FrameLayout {

    /**
     * attachToActivity: the whole window (title included) slides, or only the content view.
     */
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    /**
     * setTouchModeAbove: a drag from the left margin, from anywhere, or no drag opens the menu.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Milliseconds for each animated open or close.
     */
    private static final int ANIMATION_DURATION = 250;

    /**
     * Called when a drag on the content is taken over to open the menu.
     */
    public interface OnInterceptListener {
        void onInterceptMenuOpened();
    }

    /**
     * Called when the menu has been opened.
     */
    public interface OnOpenListener {
        void onOpen();
    }

    /**
     * Holds the menu; it is added first in the constructor, so the content frame is drawn over it.
     */
    private final FrameLayout behindView;
    /**
     * Holds the content; its translationX is how far the menu is open, from 0 when closed to
     * getMenuWidth() when open.
     */
    private final FrameLayout aboveView;

    private Drawable shadowDrawable;
    private int shadowWidth;
    /**
     * Pixels of content left on screen when open; getMenuWidth subtracts it from the width.
     */
    private int behindOffset;
    /**
     * Stays 0 until setFadeDegree is called, so by default the menu is not faded.
     */
    private float fadeDegree;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    /**
     * Left-edge strip, in pixels, in which a TOUCHMODE_MARGIN drag may start; at its default of 0
     * only a down at x 0 qualifies.
     */
    private int touchModeMarginThreshold;
    private boolean slidingEnabled = true;
    /**
     * Target state, set at the start of showMenu or closeMenu, so it can already be true while the
     * content is still animating.
     */
    private boolean menuShowing = false;

    private OnInterceptListener interceptListener;
    private OnOpenListener openListener;

    /**
     * Distance in pixels the finger must move before a move counts as a drag.
     */
    private final int touchSlop;
    /**
     * Where the current gesture went down; each move is judged against these to tell a drag from a
     * tap or a vertical scroll.
     */
    private float downX;
    private float downY;
    /**
     * Last x used to move the content, so each move shifts it only by the change since the
     * previous event.
     */
    private float lastX;
    /**
     * True once a horizontal move has been taken over; from then on the events go to onTouchEvent.
     */
    private boolean dragging = false;
    /**
     * Set on down when canStartDrag allows this gesture to become a drag.
     */
    private boolean tracking = false;

    public SlidingMenu(Context context) {
        super(context);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        behindView = new FrameLayout(context);
        aboveView = new FrameLayout(context);
        addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The menu starts hidden under the closed content; onSlide shows it again once the content
        // moves.
        behindView.setVisibility(View.INVISIBLE);
        setWillNotDraw(false);
    }

    /**
     * Takes the activity's window content (SLIDING_WINDOW) or content view (SLIDING_CONTENT) into
     * this menu as the content that slides.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // A view that already has a parent cannot be added to the window again, so a second call
        // is refused before anything is moved.
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }

        if (slideStyle == SLIDING_WINDOW) {
            // The decor view's first child is taken out and this layout put in its place, and that
            // child then becomes the sliding content.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View decorChild = decor.getChildAt(0);
            decor.removeView(decorChild);
            decor.addView(this);
            setContent(decorChild);
        } else {
            // Only the first child of android.R.id.content is moved; any other children there stay
            // where they are.
            ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
            View content = contentParent.getChildAt(0);
            contentParent.removeView(content);
            contentParent.addView(this);
            setContent(content);
        }
    }

    public void setContent(View view) {
        // Replaces any earlier content, so getContent returns the view that was given last.
        aboveView.removeAllViews();
        aboveView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        // Inflated with behindView as parent only to get its layout params, not attached;
        // setMenu(View) adds it.
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, behindView, false));
    }

    public void setMenu(View view) {
        behindView.removeAllViews();
        behindView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        // Null before any setMenu call.
        return behindView.getChildAt(0);
    }

    public View getContent() {
        return aboveView.getChildAt(0);
    }

    public void setShadowDrawable(int resId) {
        // The shadow is drawn only once it is set and shadowWidth is above 0 (see dispatchDraw).
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        // The dimension is truncated to whole pixels.
        shadowWidth = (int) getResources().getDimension(resId);
        invalidate();
    }

    /**
     * The width of the content that stays in view while the menu is open.
     */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        // An open menu is moved at once, without animation, so the new offset shows; a closed menu
        // uses it on its next open.
        if (menuShowing) {
            aboveView.setTranslationX(getMenuWidth());
        }
    }

    /**
     * How much the menu is darkened while it is closed, from 0 (not at all) to 1 (black).
     */
    public void setFadeDegree(float degree) {
        // Values outside 0 to 1 are rejected, which keeps the alpha computed in onSlide between 0
        // and 1.
        if (degree < 0 || degree > 1) {
            throw new IllegalStateException("The FadeDegree must be between 0.0f and 1.0f");
        }
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        // Any other value is rejected, so the default branch of canStartDrag is reached only for
        // TOUCHMODE_NONE.
        if (mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_NONE) {
            throw new IllegalStateException("TouchMode must be set to either TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
        }
        touchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    /**
     * Used only in TOUCHMODE_MARGIN, where it is compared with the down x in pixels from the left
     * of this layout.
     */
    public void setTouchmodeMarginThreshold(int threshold) {
        touchModeMarginThreshold = threshold;
    }

    /**
     * While disabled no drag opens the menu.
     */
    public void setSlidingMenuEnabled(boolean enabled) {
        // Only drags that would open the menu are blocked; an open menu can still be dragged or
        // tapped closed, and showMenu still works.
        slidingEnabled = enabled;
    }

    public boolean isSlidingMenuEnabled() {
        return slidingEnabled;
    }

    public void setOnInterceptListener(OnInterceptListener listener) {
        interceptListener = listener;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        // The state changes before the slide, so touches during the animation already see the menu
        // as open.
        menuShowing = true;
        // Made visible before sliding so the menu shows from the first frame; the listener is
        // called as soon as the slide starts, not when it ends.
        behindView.setVisibility(View.VISIBLE);
        slideTo(getMenuWidth(), animate);
        if (openListener != null) {
            openListener.onOpen();
        }
    }

    public void closeMenu() {
        closeMenu(true);
    }

    public void closeMenu(boolean animate) {
        // The menu frame is not hidden here; onSlide hides it when the translation reaches 0.
        menuShowing = false;
        slideTo(0, animate);
    }

    public void toggle() {
        if (menuShowing) {
            closeMenu();
        } else {
            showMenu();
        }
    }

    private int getMenuWidth() {
        int width = getWidth();
        // Before the first layout getWidth() is 0, so the display width is used. Example: width
        // 1080 and behindOffset 200 give 880; an offset larger than the width gives 0.
        if (width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return Math.max(0, width - behindOffset);
    }

    private void slideTo(final int x, boolean animate) {
        // Stops any running slide so two animations do not both drive translationX.
        aboveView.animate().cancel();
        if (animate) {
            // Animates from the current translation, so a drag released half way finishes from
            // where the finger left it; onSlide runs on every frame and once more at the end to
            // set the final visibility and fade.
            aboveView.animate().translationX(x).setDuration(ANIMATION_DURATION)
                    .setUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                            onSlide();
                        }
                    })
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            onSlide();
                        }
                    });
        } else {
            // Jumps straight to the target.
            aboveView.setTranslationX(x);
            onSlide();
        }
    }

    /**
     * Keeps the menu hidden while the content covers it, and fades it by how far it is open.
     */
    private void onSlide() {
        float offset = aboveView.getTranslationX();
        // Only a translation above 0 leaves part of the menu uncovered.
        behindView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        int menuWidth = getMenuWidth();
        // open is the fraction of the way open, and a menu width of 0 counts as closed to avoid
        // dividing by zero. Example: menuWidth 800 and offset 400 give 0.5, and with fadeDegree
        // 0.6 the alpha is 1 - 0.6 * 0.5 = 0.7; fully closed it is 0.4.
        float open = menuWidth > 0 ? Math.min(1f, offset / menuWidth) : 0f;
        behindView.setAlpha(1f - fadeDegree * (1f - open));
        // Redraws this layout so dispatchDraw moves the shadow with the content.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An open menu's position depends on the width, so after a resize or rotation it is moved
        // at once to the new getMenuWidth.
        if (menuShowing) {
            aboveView.animate().cancel();
            aboveView.setTranslationX(getMenuWidth());
            onSlide();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow lies along the left edge of the content while the menu shows.
        if (shadowDrawable != null && shadowWidth > 0 && aboveView.getTranslationX() > 0) {
            // The shadow ends where the content begins. Example: translation 600 and shadowWidth
            // 20 give bounds from 580 to 600.
            int left = (int) aboveView.getTranslationX() - shadowWidth;
            shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the rest of the gesture from the children and sends it to
        // onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Whether this gesture may become a drag is decided once, at down.
                tracking = canStartDrag(downX);
                // A tap on the content beside an open menu closes it.
                if (menuShowing && downX >= aboveView.getTranslationX()) {
                    // Taken over at once so the content's children never see the tap; onTouchEvent
                    // closes the menu on up.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // A move becomes a drag only once it passes touchSlop, is more horizontal than
                    // vertical, and points toward the other state: right to open, left to close.
                    // Example: with touchSlop 16, dx 20 and dy 5 on a closed menu start a drag,
                    // but dx -20 does not.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                            && (menuShowing ? dx < 0 : dx > 0)) {
                        dragging = true;
                        // Reset here so the content does not jump by the slop distance already
                        // travelled.
                        lastX = ev.getX();
                        // Made visible before the content moves, so it shows from the first pixel.
                        behindView.setVisibility(View.VISIBLE);
                        // The intercept listener is told only about drags that open the menu.
                        if (!menuShowing && interceptListener != null) {
                            interceptListener.onInterceptMenuOpened();
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                break;
        }
        // Keeps intercepting for the rest of a drag once it has begun.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when it could become a drag or the menu is open, so the move
                // and up events come here.
                return menuShowing || tracking;
            case MotionEvent.ACTION_MOVE:
                // When this view took the down itself, onInterceptTouchEvent is not called for
                // later events, so it is called here to run the same drag test.
                if (!dragging) {
                    onInterceptTouchEvent(ev);
                }
                if (dragging) {
                    // Moves by the change since the last event, clamped between closed (0) and
                    // fully open.
                    float x = aboveView.getTranslationX() + ev.getX() - lastX;
                    lastX = ev.getX();
                    aboveView.setTranslationX(Math.max(0, Math.min(getMenuWidth(), x)));
                    onSlide();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Past half way the menu opens, otherwise it closes.
                    if (aboveView.getTranslationX() > getMenuWidth() / 2) {
                        // Example: menuWidth 880 gives a threshold of 440 by integer division, so
                        // a release at 441 opens and one at 440 closes.
                        showMenu();
                    } else {
                        closeMenu();
                    }
                } else if (menuShowing && ev.getX() >= aboveView.getTranslationX()) {
                    // A tap on the strip of content beside the open menu closes it.
                    closeMenu();
                }
                // Reset here because once this view owns the gesture the up does not pass through
                // onInterceptTouchEvent.
                dragging = false;
                tracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag returns to the state it started from instead of judging the
                    // distance.
                    if (menuShowing) {
                        showMenu();
                    } else {
                        closeMenu();
                    }
                }
                dragging = false;
                tracking = false;
                return true;
        }
        // Other actions, such as those of a second pointer, are not handled.
        return false;
    }

    private boolean canStartDrag(float x) {
        if (menuShowing) {
            // While open, a drag may start only on the visible strip of content, whatever the
            // enabled flag and touch mode are.
            return x >= aboveView.getTranslationX();
        }
        if (!slidingEnabled) {
            return false;
        }
        switch (touchModeAbove) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                // x is in pixels from the left of this layout.
                return x <= touchModeMarginThreshold;
            default:
                return false;
        }
    }
}
