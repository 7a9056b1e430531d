/*
 * Keyboard listener for the chat screen: showing the keyboard calls scrollToLastIfAtEnd on the
 * activity, and hiding it closes the attach panel when one is present.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.SoftKeyboardHandle;

class ChattKeyboardListener implements SoftKeyboardHandle.OnKeyboardChangeListener {
    final ChattActivity activity;

    ChattKeyboardListener(ChattActivity chattActivity) {
        activity = chattActivity;
    }

    @Override
    public void onKeyboardShown() {
        activity.scrollToLastIfAtEnd();
    }

    @Override
    public void onKeyboardHidden() {
        if (activity.hasAttachPanel()) {
            activity.hideAttachPanel();
        }
    }
}
