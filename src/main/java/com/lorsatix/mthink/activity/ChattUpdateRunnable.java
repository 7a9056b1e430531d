/*
 * When run, hides the soft keyboard from the chat input, hides the new-message button and disables
 * the send button on the given chat activity.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.util.KeyboardUtils;

class ChattUpdateRunnable implements Runnable {
    final ChattActivity activity;

    ChattUpdateRunnable(final ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardUtils.hideKeyboard(this.activity, this.activity.chattInput, null);
        this.activity.newChattArrivedButton.setVisibility(View.GONE);
        this.activity.sendButton.setEnabled(false);
    }
}
