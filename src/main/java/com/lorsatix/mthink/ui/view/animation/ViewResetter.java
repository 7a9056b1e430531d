package com.lorsatix.mthink.ui.view.animation;

import a.f.h.z;

import android.view.View;
import android.view.animation.Interpolator;

public final class ViewResetter {

    public static void reset(final View view) {

        z.a(view, 1.0F);
        z.h(view, 1.0F);
        z.g(view, 1.0F);

        z.j(view, 0.0F);
        z.i(view, 0.0F);

        z.d(view, 0.0F);
        z.f(view, 0.0F);
        z.e(view, 0.0F);

        // Integer division before use: a measured height of 101 gives a pivot of 50. Before the
        // first measure both sizes are 0, so the pivot is 0.
        view.setPivotY(view.getMeasuredHeight() / 2);
        // The width is halved as an int before the cast, so 101 gives 50.0, not 50.5.
        z.c(view, (float) (view.getMeasuredWidth() / 2));

        z.a(view).a((Interpolator) null);
    }
}
