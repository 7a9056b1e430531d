/*
 * Runnable that dismisses the owner's PopupMenu; posted so it runs after the item-click callback
 * returns.
 */
package com.lorsatix.mthink.ui.popup;

class GravityDismissTask implements Runnable {
    final GravityItemClickListener owner;

    GravityDismissTask(GravityItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.menu.dismiss();
    }
}
