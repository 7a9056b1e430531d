/*
 * Passes the chosen popup item's id straight to ChattActivity.saveCounselling, then dismisses the
 * popup; saveCounselling alone decides what the id means.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.popup.PopupMenu;

class ChattDialogCallback implements PopupMenu.PopupMenuItemListener {
    final ChattActivity activity;

    ChattDialogCallback(ChattActivity chattActivity) {
        activity=chattActivity;
    }

    @Override
    public void onItemSelected(PopupMenu dialog, PopupMenu.PopupMenuItem item) {
        activity.saveCounselling(item.id);
        dialog.dismiss();
    }
}
