/*
 * Returns a view to its untransformed state after a property animation: opacity and scale go to
 * one, translation and all three rotations go to zero, the pivot goes to the centre, and the
 * animator's interpolator is cleared.
 */
package com.lorsatix.mthink.ui.view.animation;

import androidx.core.view.ViewCompat;

import android.view.View;

public final class ViewResetter {

    public static void reset(final View view) {

        ViewCompat.setAlpha(view, 1.0F);
        ViewCompat.setScaleY(view, 1.0F);
        ViewCompat.setScaleX(view, 1.0F);

        ViewCompat.setTranslationY(view, 0.0F);
        ViewCompat.setTranslationX(view, 0.0F);

        ViewCompat.setRotation(view, 0.0F);
        ViewCompat.setRotationY(view, 0.0F);
        ViewCompat.setRotationX(view, 0.0F);

        // The pivot uses integer division of the measured size, so a 101-pixel tall view gets
        // pivot 50, and an unmeasured view gets pivot 0.
        view.setPivotY(view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, (float) (view.getMeasuredWidth() / 2));

        ViewCompat.animate(view).setInterpolator(null);
    }
}
