/*
 * Runnable that dismisses the owner's PopupMenu; posted by the cancel button so it runs after the
 * click.
 */
package com.lorsatix.mthink.ui.popup;

class CancelDismissTask implements Runnable {
    final PopupCancelClickListener owner;

    CancelDismissTask(PopupCancelClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.menu.dismiss();
    }
}
