/*
 * Folds the second child open and shut by animating its layout height with a ValueAnimator. expand
 * measures the content at the current width with no height limit to find the open height, and
 * collapse starts from the height the content has now. The expanded flag flips before the
 * animation starts, so a repeated call is ignored and only a reversal restarts it. The end
 * listener reads the flag to set the final visibility.
 */
package com.lorsatix.mthink.ui.view.expandable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row part made of a header (first child) and a content (second child) that folds open and shut
 * below it. The content starts folded. Rows find it by its tag, the class name.
 */
public class ItemExpandableLayout extends LinearLayout {
    private static final long DURATION = 200L;

    private View contentLayout;
    private boolean expanded = false;
    private ValueAnimator animator;

    public ItemExpandableLayout(Context context) {
        super(context);
        init();
    }

    public ItemExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Parent rows look this layout up by this tag.
        setTag(ItemExpandableLayout.class.getName());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout needs at least two children from inflation; the content begins hidden.
        contentLayout = getChildAt(1);
        contentLayout.setVisibility(View.GONE);
    }

    public View getContentLayout() {
        return contentLayout;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        contentLayout.setVisibility(View.VISIBLE);
        // The width is exact and the height UNSPECIFIED, so the measured height is the content's
        // full natural height.
        contentLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateHeight(0, contentLayout.getMeasuredHeight());
    }

    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        // Using the current height lets a collapse that interrupts an expand start where the
        // content is now.
        animateHeight(contentLayout.getHeight(), 0);
    }

    private void animateHeight(int from, int to) {
        if (animator != null) {
            // Cancelling also ends the old animator, whose end listener restores WRAP_CONTENT and
            // sets visibility from the new flag before the new animation takes over.
            animator.cancel();
        }
        final ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                contentLayout.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The content takes its own height again once it has opened or shut.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentLayout.setLayoutParams(params);
                // After a collapse the content is GONE, so it takes no room once its height is
                // back to WRAP_CONTENT.
                contentLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
            }
        });
        animator.start();
    }
}
