/*
 * Opens the soft keyboard on the fragment's comment input. As a Runnable, it can be posted so the
 * keyboard opens later rather than right away.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.util.KeyboardUtils;

class DeferredCallRunnable implements Runnable {

    final CommentEditFragment holder;

    DeferredCallRunnable(CommentEditFragment holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        KeyboardUtils.showKeyboard(holder.activity, holder.commentInput, null);
    }
}
