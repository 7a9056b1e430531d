/*
 * When the soft keyboard opens on the feed detail screen, scrolls the list to the bottom if it was
 * already there; hiding the keyboard does nothing.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.SoftKeyboardHandle;

class KeyboardVisibilityListener implements SoftKeyboardHandle.OnKeyboardChangeListener {
    final FeedDetailFragment outer;

    KeyboardVisibilityListener(FeedDetailFragment owner) {
        this.outer = owner;
    }

    @Override
    public void onKeyboardShown() {
        if (outer.adapter.isAtBottom()) {
            outer.smoothScrollToBottom();
        }
    }

    @Override
    public void onKeyboardHidden() {
        // nothing
    }
}
