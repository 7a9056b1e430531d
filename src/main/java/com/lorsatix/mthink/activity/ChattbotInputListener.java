/*
 * Forwards each resize of the chat input field to the chatbot activity's scrollToLastIfVisible, so
 * the list can follow the field's changing height.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.EditTextInputChatt;

class ChattbotInputListener
    implements EditTextInputChatt.OnResizeListener {
    final ChattbotActivity activity;

    ChattbotInputListener(ChattbotActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onResize(EditTextInputChatt v) {
        activity.scrollToLastIfVisible();
    }
}
