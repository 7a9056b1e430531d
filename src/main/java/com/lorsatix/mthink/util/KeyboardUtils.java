/*
 * Looks up the InputMethodManager and hides or shows the soft keyboard for a view; each overload
 * fills in a missing manager, view or receiver and ends in one of two methods that return false
 * when the manager or view is null. Also reads clip data from a result intent and shows short
 * toasts.
 */
package com.lorsatix.mthink.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Soft keyboard, clipboard intent data and short toasts.
 */
public class KeyboardUtils {

    /**
     * Hides the keyboard from the focused view of the activity. Returns whether it was shown.
     */
    public static boolean hideKeyboard(Activity activity) {
        // Without a focused view the decor view's window token is used.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        return hideKeyboard(activity, view);
    }

    public static boolean hideKeyboard(Context context) {
        // Only an activity has a focused view to take the window token from; any other context
        // returns false.
        if (context instanceof Activity) {
            return hideKeyboard((Activity) context);
        }
        return false;
    }

    public static boolean hideKeyboard(Context context, View view) {
        return hideKeyboard(context, view, null);
    }

    public static boolean hideKeyboard(Context context, View view, ResultReceiver receiver) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return hideKeyboard(context, imm, view, receiver);
    }

    public static boolean hideKeyboard(Context context, InputMethodManager imm, View view) {
        return hideKeyboard(context, imm, view, null);
    }

    public static boolean hideKeyboard(Context context, InputMethodManager imm, View view, ResultReceiver receiver) {
        if (imm == null || view == null) {
            return false;
        }
        // Flags 0 hide the keyboard however it was shown; the receiver, if any, is told the
        // outcome later.
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0, receiver);
    }

    public static boolean showKeyboard(Context context, View view, ResultReceiver receiver) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return showKeyboard(context, imm, view, receiver);
    }

    public static boolean showKeyboard(Context context, InputMethodManager imm, View view, ResultReceiver receiver) {
        if (imm == null || view == null) {
            return false;
        }
        // Focus comes first because the keyboard is shown for the focused view.
        view.requestFocus();
        // SHOW_IMPLICIT asks without forcing, so the system may decline and false is returned.
        return imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, receiver);
    }

    /**
     * The clip data a picker returned with several items, or null.
     */
    public static ClipData getClipDataFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        // getClipData returns null when the result carried no clip data.
        return data.getClipData();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
