/*
 * Resize listener for the chat input field: every resize calls the activity's scrollToLastIfAtEnd,
 * so the list position is checked again.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.EditTextInputChatt;

class ChattInputCallback implements EditTextInputChatt.OnResizeListener {
    final ChattActivity activity;

    ChattInputCallback(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResize(EditTextInputChatt editText) {
        activity.scrollToLastIfAtEnd();
    }
}
