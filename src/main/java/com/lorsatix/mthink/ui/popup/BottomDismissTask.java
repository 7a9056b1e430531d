/*
 * Runnable that dismisses the owner's PopupMenu; posted so it runs after the item-click callback
 * returns.
 */
package com.lorsatix.mthink.ui.popup;

class BottomDismissTask implements Runnable {
    final BottomItemClickListener owner;

    BottomDismissTask(BottomItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.menu.dismiss();
    }
}
