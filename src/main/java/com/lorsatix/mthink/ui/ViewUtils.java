/*
 * Finds a view by id under an activity or under another view and returns it as the caller's
 * expected type, throwing IllegalArgumentException when no view matches.
 */
package com.lorsatix.mthink.ui;

import android.app.Activity;
import android.view.View;

public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity from, int id) {
        View v = from.findViewById(id);
        requireView(v);
        // The cast is unchecked, so a wrong type fails at the caller's assignment.
        return (T) v;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View from, int id) {
        View v = from.findViewById(id);
        requireView(v);
        return (T) v;
    }

    private static View requireView(View v) {
        if (v == null)
            throw new IllegalArgumentException("View doesn't exist");
        return v;
    }
}
