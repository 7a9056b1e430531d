/*
 * Runnable that hides the soft keyboard for the search field, removes the chat input area from the
 * layout and then disables the drawer layout.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.util.KeyboardUtils;

class ChattbotUpdateTask implements Runnable {
    final ChattbotActivity activity;

    ChattbotUpdateTask(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardUtils.hideKeyboard(activity, activity.searchEditText, null);
        activity.chattInputLayout.setVisibility(View.GONE);
        activity.drawerLayout.setEnabled(false);
    }
}
