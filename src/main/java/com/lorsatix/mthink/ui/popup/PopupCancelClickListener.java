/*
 * Cancel-button handler for PopupMenu.showAtBottom; it posts a dismissal to the tapped view and
 * never calls the item listener.
 */
package com.lorsatix.mthink.ui.popup;

import android.view.View;
import android.view.View.OnClickListener;

class PopupCancelClickListener implements OnClickListener {
  final PopupMenu menu;

  PopupCancelClickListener(PopupMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(View v) {
    v.post(new CancelDismissTask(PopupCancelClickListener.this));
  }
}
