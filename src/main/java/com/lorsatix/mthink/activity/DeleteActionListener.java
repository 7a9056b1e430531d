/*
 * Reacts to the delete entry of the notice title-bar popup by opening a confirmation dialog whose
 * listener receives this object.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class DeleteActionListener implements PopupMenu.PopupMenuItemListener {
    final TitleBarClickListener owner;

    DeleteActionListener(TitleBarClickListener object) {
        this.owner = object;
    }

    @Override
    public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem item) {
        // Other popup items are ignored. The dialog's host activity is reached through the
        // title-bar listener and then its fragment.
        if (item.id == R.string.action_delete) {
            MessageDialog.show(owner.owner.activity, 0xFF0000FFL, R.string.message_delete_question, new ConfirmDialogListener(this)).show();
        }
    }
}
